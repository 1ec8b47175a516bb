// Stand-in for DivKit's expression resolver type (DivKit cannot be had here).
package com.yandex.div.json.expressions

interface ExpressionResolver
