/*
 * Robolectric tests that call the keylogin channel as if from Dart, on the engine of a freshly
 * built MainActivity, and check the messages sent back to Dart. One test walks the login through
 * the auth dialog: its terms links, a refusal while the box is unticked, then the privacy
 * question, ending with a token. The other test checks that an empty appId makes both init and
 * preLogin report failure.
 */
package com.example.mellavio_keylogin;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.AlertDialog;
import android.app.Dialog;
import android.os.Looper;
import android.text.Spanned;
import android.text.style.ClickableSpan;
import android.view.View;
import android.widget.TextView;
import com.mellavio.mellavio_flutter.MainActivity;
import io.flutter.embedding.engine.dart.DartExecutor;
import java.util.ArrayList;
import java.util.List;
import java.util.Map;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowDialog;
import org.robolectric.shadows.ShadowToast;

@RunWith(RobolectricTestRunner.class)
public class MellavioKeyloginPluginTest {
    /**
     * The second test compares the executor's whole message list, so the list must hold only that
     * test's traffic.
     */
    private DartExecutor dart;

    @Before
    public void start() {
        dart = Robolectric.buildActivity(MainActivity.class).setup().get().getFlutterEngine().getDartExecutor();
    }

    /**
     * Searches the newest dialog, which is the auth page until the privacy dialog opens.
     */
    private View authPage(int id) {
        return ShadowDialog.getLatestDialog().getWindow().getDecorView().findViewById(id);
    }

    @Test
    public void loginGivesTheTokenToDartOnceTheTermsAndThePrivacyQuestionAreAccepted() {
        dart.invokeFromDart("mellavio_keylogin", "login", Map.of("appId", "app-1", "video", ""));
        // Runs the queued main-looper tasks so the dialog shown by the login call exists before it
        // is inspected.
        shadowOf(Looper.getMainLooper()).idle();
        assertTrue(dart.messages().contains("to Dart mellavio_keylogin preLoginSuccess null"));
        Dialog page = ShadowDialog.getLatestDialog();
        // the terms name the configured protocols, each opening its link
        Spanned terms = (Spanned) ((TextView) authPage(android.R.id.checkbox)).getText();
        List<String> links = new ArrayList<>();
        // Each click starts an activity, and getNextStartedActivity removes it, so every link text
        // is paired with its own intent's data.
        for (ClickableSpan link : terms.getSpans(0, terms.length(), ClickableSpan.class)) {
            link.onClick(authPage(android.R.id.checkbox));
            links.add(terms.subSequence(terms.getSpanStart(link), terms.getSpanEnd(link)) + " " + shadowOf(RuntimeEnvironment.getApplication()).getNextStartedActivity().getDataString());
        }
        assertEquals(List.of("星河用户协议 https://app.example/agreement.html", "隐私政策 https://app.example/privacy.html"), links);

        // While the box is unticked, confirming only shows a toast and leaves the page open.
        authPage(android.R.id.button1).performClick();
        assertEquals("请勾选隐私协议", ShadowToast.getTextOfLatestToast());
        assertTrue(page.isShowing());

        authPage(android.R.id.checkbox).performClick();
        authPage(android.R.id.button1).performClick();
        // The privacy question is a newer dialog, so the lookup now returns it rather than page.
        AlertDialog privacy = (AlertDialog) ShadowDialog.getLatestDialog();
        ArrayList<View> found = new ArrayList<>();
        privacy.getWindow().getDecorView().findViewsWithText(found, "同意并继续", View.FIND_VIEWS_WITH_TEXT);
        found.get(0).performClick();

        String last = dart.messages().get(dart.messages().size() - 1);
        // The token message must be the last one sent, after the checkbox change that is asserted
        // below; \w+ accepts any non-empty token.
        assertTrue(last, last.matches("to Dart mellavio_keylogin onKeyLoginScuess \\{token=\\w+}"));
        assertTrue(dart.messages().contains("to Dart mellavio_keylogin onCheckedChange {checkbox=1}"));
        assertFalse(page.isShowing());
    }

    @Test
    public void initWithAnEmptyAppIdReportsTheFailureAndPreLoginFails() {
        dart.invokeFromDart("mellavio_keylogin", "init", Map.of("appId", "", "video", ""));
        dart.invokeFromDart("mellavio_keylogin", "preLogin", null);
        // For each call, the failure event reaches Dart before the reply, and both replies carry
        // 0.
        assertEquals("[to Dart mellavio_keylogin onInitFailure null, reply mellavio_keylogin init: 0, "
                + "to Dart mellavio_keylogin preLoginError null, reply mellavio_keylogin preLogin: 0]", dart.messages().toString());
    }
}
