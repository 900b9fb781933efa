/*
 * Robolectric tests for the splash, sign-in, register, forgotten-password, account,
 * change-password and about screens. setUp clears the shared ClientCore singleton and gives it one
 * account and one device. It also resets the static StreamData fields to a localhost server and
 * empty credentials, since they persist across tests. open() takes an activity through its full
 * setup, and click() clicks and then runs the main looper. saved() reads the stored sign-in
 * setting under StreamData.ConfigXmlname. Flows that span screens are followed by taking each
 * started intent from the shadow of one activity and opening the next screen with it.
 */
package com.mimelor;

import static android.os.Looper.getMainLooper;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertSame;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.Manifest;
import android.app.Activity;
import android.app.Application;
import android.content.Context;
import android.content.Intent;
import android.net.ConnectivityManager;
import android.view.View;
import android.widget.TextView;

import com.Player.web.websocket.ClientCore;
import com.Player.web.websocket.RSAUtils;
import com.mimelor.utils.SharedPrefsUtil;
import com.mimelor.utils.StreamData;
import com.mimelor.utils.Utils;

import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowActivity;
import org.robolectric.shadows.ShadowToast;

import java.io.File;
import java.nio.file.Files;
import java.time.Duration;

/** Splash, sign-in, register, forgotten password, account, change password, about. */
@RunWith(RobolectricTestRunner.class)
public class LoginScreensTest {
    private final ClientCore core = ClientCore.getInstance();
    private final Application app = RuntimeEnvironment.getApplication();

    @Before
    public void setUp() {
        core.clear();
        core.addAccount("anna", "secret");
        core.addDevice("anna", "cam1", "Garden", 1);
        StreamData.WebAddress = "localhost";
        StreamData.UserName = "";
        StreamData.Password = "";
    }

    private String saved() {
        // An empty string comes back when nothing has been saved.
        return SharedPrefsUtil.getValue(app, StreamData.ConfigXmlname, "");
    }

    private static void assertStartsMain(Activity login) throws Exception {
        assertEquals(AcMain.class.getName(), AppFrameTest.nextStarted(login).getComponent().getClassName());
    }

    private void assertToast(int id) {
        assertEquals(app.getString(id), ShadowToast.getTextOfLatestToast());
    }

    @Test
    public void splashReadsAPlainSavedSignInAndStoresANewVersion() {
        // A sign-in saved as plain XML, with no encryption, must still be read by the splash
        // screen.
        SharedPrefsUtil.putValue(app, StreamData.ConfigXmlname,
                "<root>\n<Item server=\"cams.example\" username=\"bob\" password=\"pw\"/>\n</root>");
        open(AcLogo.class, null);
        assertEquals("cams.example", StreamData.WebAddress);
        assertEquals("bob", StreamData.UserName);
        assertEquals("pw", StreamData.Password);
        // On the first start of a version, the splash screen stores the version name and sets
        // fluent to AcNativeSetting.fluent.
        assertEquals(Utils.getVersionName(app), SharedPrefsUtil.getValue(app, "VERSION_NAME", ""));
        assertEquals(AcNativeSetting.fluent, SharedPrefsUtil.getValue(app, "fluent", -1));
        // the same version again keeps the user's setting
        SharedPrefsUtil.putValue(app, "fluent", 5);
        // The version name now matches, so the splash screen leaves the user's value of 5 alone.
        open(AcLogo.class, null);
        assertEquals(5, SharedPrefsUtil.getValue(app, "fluent", -1));
    }

    @Test
    public void splashMovesAnOldConfigFileIntoTheSettingsOnce() throws Exception {
        // A config file at the old location is read into the settings and then deleted.
        File old = new File("/data/data/com.mimelor/ConfigXml.xml");
        old.getParentFile().mkdirs(); // there on a device
        Files.write(old.toPath(), "<root>\n<Item server=\"cams.example\" username=\"bob\" password=\"pw\"/>\n</root>".getBytes());
        open(AcLogo.class, null);
        assertEquals("bob", StreamData.UserName);
        assertFalse(old.exists());
    }

    @Test
    public void splashWithoutAServerShowsConnectServerFail() {
        StreamData.WebAddress = "";
        open(AcLogo.class, null);
        // The failure is posted, so the looper must run before the toast can be checked.
        shadowOf(getMainLooper()).idle();
        assertToast(R.string.connectserverfail);
    }

    /** Signs in as anna with Remember me. */
    private static void signInRemembered() throws Exception {
        AcLogin login = open(AcLogin.class, null);
        login.editUser.setText("anna");
        login.editPassword.setText("secret");
        login.cbRemeber.setChecked(true);
        click(login, R.id.btn_login);
        // Passes only if sign-in started AcMain.
        assertStartsMain(login);
    }

    @Test
    public void rememberSavesTheSignInEncryptedAndTheNextStartSignsInByItself() throws Exception {
        signInRemembered();
        // The stored value is neither plain XML nor does it hold the password; the server popup
        // test reads such a value back with RSAUtils.localDataDecryptWithRSA.
        assertFalse(saved().startsWith("<root>"));
        assertFalse(saved().contains("secret"));

        // Drops the client session and clears the credentials, so the next start can only sign in
        // from the saved setting.
        core.RelaseClient();
        StreamData.UserName = "";
        StreamData.Password = "";
        open(AcLogo.class, null);
        assertEquals("anna", StreamData.UserName);
        // With the setting restored, the sign-in screen starts AcMain by itself.
        assertStartsMain(open(AcLogin.class, null));
    }

    @Test
    public void notificationStartWithRememberMeOpensOneMainScreen() throws Exception {
        signInRemembered();
        core.RelaseClient();
        AcLogin login = open(AcLogin.class, new Intent(app, AcLogin.class).putExtra("fromNotify", true));
        // Ten seconds of looper time lets any delayed sign-in posts run before the started intents
        // are counted.
        shadowOf(getMainLooper()).idleFor(Duration.ofSeconds(10));
        int mains = 0;
        // Drains every started intent and counts those for AcMain; intents with no component are
        // skipped, and exactly one must be found.
        for (Intent next; (next = shadowOf(login).getNextStartedActivity()) != null; ) {
            mains += next.getComponent() != null && next.getComponent().getClassName().equals(AcMain.class.getName()) ? 1 : 0;
        }
        assertEquals(1, mains);
    }

    @Test
    public void signInErrorsShowTheirMessages() {
        // Checks run in order: empty name, empty password, wrong password, then no network.
        AppFrameTest.signIn("", "secret");
        assertToast(R.string.enter_user_name);
        AppFrameTest.signIn("anna", "");
        assertToast(R.string.enter_password);
        AcLogin login = AppFrameTest.signIn("anna", "wrong");
        assertToast(R.string.NPC_D_MPI_MON_ERROR_USER_PWD_ERROR);
        // A wrong password keeps the sign-in screen open.
        assertFalse(login.isFinishing());

        // With no active network, sign-in stops at the network check.
        shadowOf((ConnectivityManager) app.getSystemService(Context.CONNECTIVITY_SERVICE)).setActiveNetworkInfo(null);
        AppFrameTest.signIn("anna", "secret");
        assertToast(R.string.net_error);
    }

    @Test
    public void localSignInOpensMainWithTheLocalDevices() throws Exception {
        // A device added with a null account is expected to appear as a local device.
        core.addDevice(null, "lan1", "Hall", 1);
        // Storage permission is granted up front, so local sign-in is not held up by a permission
        // request.
        shadowOf(app).grantPermissions(Manifest.permission.WRITE_EXTERNAL_STORAGE);
        AcLogin login = open(AcLogin.class, null);
        click(login, R.id.btn_local_login);
        assertStartsMain(login);
        AppMain main = (AppMain) app;
        assertTrue(main.getUserInfo().isLocal);
        // The first child node id is the device id followed by channel 1.
        assertEquals("lan1.1", main.getAllChildNodeList().get(0).node.node_id);
    }

    @Test
    public void serverPopupChangesAndSavesTheServer() throws Exception {
        AcLogin login = open(AcLogin.class, null);
        click(login, R.id.log_btn);
        // The server popup is reached through the application's shadow rather than the activity's.
        View popup = shadowOf(app).getLatestPopupWindow().getContentView();
        ((TextView) popup.findViewById(R.id.server_id)).setText("cams2.example");
        popup.findViewById(R.id.button1_sure).performClick();
        assertEquals("cams2.example", StreamData.WebAddress);
        // The new server reaches the client core as well as StreamData.
        assertEquals("cams2.example", core.getCurrentServer()[0]);
        // The saved setting is stored encrypted, so it is decrypted before the new server is
        // looked for.
        assertTrue(RSAUtils.localDataDecryptWithRSA(saved()).contains("server=\"cams2.example\""));
    }

    private static <T extends Activity> T open(Class<T> screen, Intent intent) {
        return Robolectric.buildActivity(screen, intent).setup().get();
    }

    private static String text(Activity a, int id) {
        return ((TextView) a.findViewById(id)).getText().toString();
    }

    private static void fill(Activity a, int[] ids, String... texts) {
        // Fields and texts are paired by index, so at least as many texts as ids must be passed.
        for (int i = 0; i < ids.length; i++) {
            ((TextView) a.findViewById(ids[i])).setText(texts[i]);
        }
    }

    private static void click(Activity a, int id) {
        a.findViewById(id).performClick();
        shadowOf(getMainLooper()).idle();
    }

    @Test
    public void registerReturnsTheNameToTheSignInField() {
        int[] fields = {R.id.reg_user, R.id.reg_password, R.id.reg_again};
        AcLogin login = open(AcLogin.class, null);
        click(login, R.id.txt_register);
        ShadowActivity.IntentForResult asked = shadowOf(login).getNextStartedActivityForResult();
        // Registration is started for result with request code 1.
        assertEquals(1, asked.requestCode);
        AcRegister register = open(AcRegister.class, asked.intent);
        fill(register, fields, "ben", "pw", "px");
        click(register, R.id.btn_register);
        // Mismatched passwords give a toast, and the screen stays open for a second try.
        assertToast(R.string.different_password);
        fill(register, fields, "ben", "pw", "pw");
        click(register, R.id.btn_register);
        assertTrue(register.isFinishing());
        // Feeds the register screen's result back to the sign-in screen, which puts the new name
        // in its user field.
        shadowOf(login).receiveResult(asked.intent, shadowOf(register).getResultCode(), shadowOf(register).getResultIntent());
        assertEquals("ben", login.editUser.getText().toString());

        AcRegister again = open(AcRegister.class, asked.intent);
        fill(again, fields, "ben", "x", "x");
        click(again, R.id.btn_register);
        // The same name a second time is rejected, and the screen stays open.
        assertToast(R.string.name_taken);
        assertFalse(again.isFinishing());
    }

    @Test
    public void forgottenPasswordShowsANewPasswordThatSignsIn() throws Exception {
        AcLogin login = open(AcLogin.class, null);
        login.editUser.setText("anna");
        click(login, R.id.txt_forget);
        AcForgetPassword forget = open(AcForgetPassword.class, shadowOf(login).getNextStartedActivity());
        // The user name typed on the sign-in screen is carried over to the reset screen.
        assertEquals("anna", text(forget, R.id.forget_user));
        click(forget, R.id.btn_reset);
        // Formatting new_password_is with an empty argument leaves only the template's own text,
        // and removing that from the result leaves the new password.
        String password = text(forget, R.id.forget_result).replace(forget.getString(R.string.new_password_is, ""), "");
        AcLogin again = AppFrameTest.signIn("anna", password);
        assertStartsMain(again);

        fill(forget, new int[]{R.id.forget_user}, "nobody");
        click(forget, R.id.btn_reset);
        // An unknown name shows user_unknown in the result field.
        assertEquals(forget.getString(R.string.user_unknown), text(forget, R.id.forget_result));
    }

    @Test
    public void accountOpensChangePasswordWhichSignsOutOnSuccess() throws Exception {
        int[] fields = {R.id.old_password, R.id.new_password, R.id.again_password};
        AcLogin login = AppFrameTest.signIn("anna", "secret");
        AcMain main = open(AcMain.class, shadowOf(login).getNextStartedActivity());
        AcAccountManage account = open(AcAccountManage.class, null);
        // The account screen publishes itself through a static context field.
        assertSame(account, AcAccountManage.context);
        assertEquals("anna", text(account, R.id.account_name));
        click(account, R.id.btn_change_password);
        AcChangPassword change = open(AcChangPassword.class, shadowOf(account).getNextStartedActivity());

        fill(change, fields, "wrong", "n3w", "n3w");
        click(change, R.id.btnSave);
        assertToast(R.string.password_error);
        // A wrong old password gives a toast and keeps the screen open.
        assertFalse(change.isFinishing());

        fill(change, fields, "secret", "n3w", "n3w");
        click(change, R.id.btnSave);
        Intent next = shadowOf(change).getNextStartedActivity();
        // On success, sign-in is started with isFromLogout, and the change, account and main
        // screens all finish.
        assertTrue(next.getBooleanExtra("isFromLogout", false));
        assertTrue(change.isFinishing() && account.isFinishing() && main.isFinishing());
        // The new password now signs in.
        assertStartsMain(AppFrameTest.signIn("anna", "n3w"));
    }

    @Test
    public void aboutShowsVersionAndServerAndOpensHelp() {
        open(AcLogo.class, null);
        open(AcLogin.class, null);
        AcCheckUpdate about = open(AcCheckUpdate.class, null);
        // The expected version label is the version string followed by 1.0.0.
        assertEquals(about.getString(R.string.version) + "1.0.0", text(about, R.id.version));
        // Shows the localhost server from setUp followed by 0.
        assertEquals("Ser:localhost,0", text(about, R.id.server));
        click(about, R.id.rl_help_about);
        Activity help = open(AcHelpAbout.class, shadowOf(about).getNextStartedActivity());
        click(help, R.id.back_btn);
        // The help screen's back button finishes it.
        assertTrue(help.isFinishing());
    }
}
