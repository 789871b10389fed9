package com.mellavio.sqy4android.aichat;

import static org.junit.Assert.assertEquals;
import static org.robolectric.Shadows.shadowOf;

import android.os.Looper;
import com.mellavio.mellavio_flutter.MainActivity;
import io.flutter.embedding.engine.dart.DartExecutor;
import java.util.Map;
import org.junit.After;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;

@RunWith(RobolectricTestRunner.class)
public class AiVoiceAssistantPluginTest {
    private static final String CHANNEL = "ai_voice_assistant";
    private DartExecutor dart;

    @Before
    public void start() {
        dart = Robolectric.buildActivity(MainActivity.class).setup().get().getFlutterEngine().getDartExecutor();
    }

    /** The assistant's engine is static: none is left for the next test. */
    @After
    public void stop() {
        call("dispose", null);
    }

    /** Calls a method from Dart, lets the main looper run, and returns the reply. */
    private String call(String method, Object arguments) {
        int before = dart.messages().size();
        dart.invokeFromDart(CHANNEL, method, arguments);
        shadowOf(Looper.getMainLooper()).idle();
        String prefix = "reply " + CHANNEL + " " + method + ": ";
        return dart.messages().subList(before, dart.messages().size()).stream().filter(m -> m.startsWith(prefix))
                .map(m -> m.substring(prefix.length())).findFirst().orElse("no reply");
    }

    @Test
    public void theAssistantListensAndItsReplyReachesDart() {
        assertEquals("true", call("initialize", null));
        assertEquals("true", call("startListening", null));
        int before = dart.messages().size();
        assertEquals("true", call("speak", Map.of("text", "你好")));
        assertEquals("[reply ai_voice_assistant speak: true, "
                + "to Dart ai_voice_assistant onAiResponse {role=assistant, text=你好, isFinal=false, isIncremental=false}, "
                + "to Dart ai_voice_assistant onAiResponse {role=assistant, text=你好, isFinal=true, isIncremental=false}]",
                dart.messages().subList(before, dart.messages().size()).toString());
        assertEquals("true", call("stopListening", null));
        assertEquals("false", call("speak", Map.of("text", "还在吗")));
        assertEquals("true", call("dispose", null));
    }

    @Test
    public void withoutAnEngineOrATextTheAssistantAnswersFalse() {
        assertEquals("false", call("startListening", null));
        assertEquals("true", call("initialize", null));
        // initialized but not listening yet
        assertEquals("false", call("speak", Map.of("text", "你好")));
        assertEquals("true", call("startListening", null));
        assertEquals("false", call("speak", Map.of()));
        call("dispose", null);
        assertEquals("false", call("startListening", null));
    }
}
