// Stand-in for the Appodeal SDK's network response handlers (the SDK cannot be had here).
package com.appodeal.ads.network

import java.io.File

interface NetworkResponseHandler {
    class SaveToFile(val file: File) : NetworkResponseHandler
}
