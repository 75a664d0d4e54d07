/*
 * Loads settings by submitting the SettingsTask singleton to the injected task service; its loader
 * id is always 51.
 */
package app.core;

public final class SettingsProvider implements ResultLoader {
    public final TaskService settings;

    @Override
    public final PendingResult load() {
        return settings.submit(SettingsTask.INSTANCE);
    }

    public SettingsProvider(TaskExecutor settings) {

        this.settings = settings;
    }

    @Override
    public final int getId() {
        return 51;
    }
}
