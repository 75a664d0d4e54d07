package callback;

/** Takes the result screen's edit, back and home actions (EditorActionListener). */
public interface SaveActionListener {
}
