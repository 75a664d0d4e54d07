package belbenor.cutout.editor

import java.io.File

/** Starts the content server stand-in (stubs/content-server) on a free port and sets content.server. */
object ContentServerProcess {
    private var process: Process? = null

    fun start(): String {
        process?.let { return System.getProperty("content.server") }
        val java = File(System.getProperty("java.home"), "bin/java").path
        val p = ProcessBuilder(java, "stubs/content-server/ContentServer.java", "stubs/content", "0").start()
        val url = p.inputStream.bufferedReader().readLine()
        Runtime.getRuntime().addShutdownHook(Thread { p.destroy() })
        process = p
        System.setProperty("content.server", url)
        return url
    }
}
