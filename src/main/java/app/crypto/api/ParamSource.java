/*
 * Declares the two getters an implementer must supply: a Template and its Settings.
 */
package app.crypto.api;

import app.settings.Settings;

import app.template.Template;

public interface ParamSource {

    Template getTemplate();

    Settings getSettings();
}
