package belbenor.cutout.editor

import java.io.File

/** Starts the content server stand-in (stubs/content-server) over a folder, on a free port. */
object ContentServerProcess {
    private val servers = HashMap<String, String>()

    /** The server's base URL; the app's own catalogue (stubs/content) also becomes content.server. */
    fun start(dir: String = "stubs/content"): String = servers.getOrPut(dir) {
        val java = File(System.getProperty("java.home"), "bin/java").path
        val p = ProcessBuilder(java, "stubs/content-server/ContentServer.java", dir, "0").start()
        Runtime.getRuntime().addShutdownHook(Thread { p.destroy() })
        p.inputStream.bufferedReader().readLine()
    }.also { if (dir == "stubs/content") System.setProperty("content.server", it) }
}
