package com.app.feedback

import java.io.Closeable
import java.io.File
import java.net.ServerSocket
import java.nio.file.Files

/** The app's local server (stubs/server) run as its own process on a free port, storing into a temporary folder. */
class LocalServerProcess : Closeable {
    val storeDir: File = Files.createTempDirectory("photo-server").toFile()
    private val port = ServerSocket(0).use { it.localPort }
    val baseUrl = "http://127.0.0.1:$port/"
    private val process = ProcessBuilder(File(System.getProperty("java.home"), "bin/java").path,
        "stubs/server/LocalServer.java", "$port", storeDir.path).redirectErrorStream(true).start()

    init {
        process.inputStream.bufferedReader().readLine() // "LocalServer listening on ..."
    }

    override fun close() {
        process.destroy()
        storeDir.deleteRecursively()
    }
}
