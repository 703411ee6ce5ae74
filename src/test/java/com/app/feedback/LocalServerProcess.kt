/*
 * Runs stubs/server/LocalServer.java in a child JVM on a free local port, storing into a new
 * temporary folder. Construction blocks until the child's first output line contains "listening",
 * so baseUrl can be used as soon as the object exists. Tests read baseUrl and storeDir, and close
 * kills the process and deletes the folder.
 */
package com.app.feedback

import java.io.Closeable
import java.io.File
import java.net.ServerSocket
import java.nio.file.Files

/** The app's local server (stubs/server) run as its own process on a free port, storing into a temporary folder. */
class LocalServerProcess : Closeable {
    val storeDir: File = Files.createTempDirectory("photo-server").toFile()
    private val port = freePort()
    val baseUrl = "http://127.0.0.1:$port/"
    private val process = ProcessBuilder(File(System.getProperty("java.home"), "bin/java").path,
        "stubs/server/LocalServer.java", "$port", storeDir.path).redirectErrorStream(true).start()

    init {
        // stderr is merged into stdout, so a start-up error shows up as this first line and ends
        // up in the check's message.
        val line = process.inputStream.bufferedReader().readLine()
        check(line != null && line.contains("listening")) { "server did not start: $line" }
    }

    override fun close() {
        process.destroy()
        storeDir.deleteRecursively()
    }

    companion object {
        /** One server for the tests that only need it running; stopped with the JVM. */
        val shared: LocalServerProcess by lazy { LocalServerProcess().also { Runtime.getRuntime().addShutdownHook(Thread { it.close() }) } }

        /**
         * Binding port 0 makes the system pick a free port; the socket is closed again before the
         * child binds that port.
         */
        fun freePort() = ServerSocket(0).use { it.localPort }
    }
}
