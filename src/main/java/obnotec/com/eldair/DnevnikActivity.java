package obnotec.com.eldair;

/**
 * Maps the options menu items onto the About dialog and feedback mail.
 */
public class DnevnikActivity extends AdActivity {

    /**
     * The options menu's "menu" item: the About dialog.
     */
    protected void showMenuDialog() {
        showAboutDialog();
    }

    /**
     * The options menu's "account" item: a report on the device and the account's session, sent
     * by e-mail.
     */
    protected void showAccountDialog() {
        sendFeedback();
    }
}
