package prompt;

/** Stands in for the SDK prompt shown when the app comes back to the front; nothing is shown. */
public class ResumePrompt {
    public static boolean shown;

    public static void show() {
    }
}
