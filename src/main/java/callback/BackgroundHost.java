package callback;

/** The editor as the host of its result screen: the screen's actions go to its listener. */
public interface BackgroundHost {
    SaveActionListener getSaveActionListener();
}
