// Stand-in for DivKit's parsing exception (DivKit cannot be had here).
package com.yandex.div.json

class ParsingException(message: String) : RuntimeException(message)
