package app.listener

/** What an input dialog asks of its owner: whether the text is acceptable, and what to do with it. */
interface InputListener {
    fun isValid(input: String): Boolean

    fun onInput(input: String)
}
