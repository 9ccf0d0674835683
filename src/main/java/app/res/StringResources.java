/*
 * String resource ids for progress, failure, rename success, the password prompt and the
 * exit-audio dialog, held as constants of this package.
 */
package app.res;

import app.R;

public final class StringResources {
    public static final int initialProgressText = R.string.progress_initial;
    public static final int operationFailed = R.string.operation_failed;
    public static final int renameSucceeded = R.string.rename_succeeded;
    public static final int setPasswordPrompt = R.string.set_password_prompt;
    public static final int exit_audio_title = R.string.exit_audio_title;
    public static final int exit_audio_message = R.string.exit_audio_message;
}
