/*
 * Drives the voice assistant's method channel the way Dart would, through a Host whose
 * DartExecutor records every message in both directions as a string, and checks the replies and
 * the onAiResponse events that follow. Each call goes out with invokeFromDart, the main looper is
 * idled, and the reply is read from the messages added since. The microphone hears a WAV that sox
 * generates, given through the zego.capture.wav property, and speech.heard sets the text the
 * assistant is expected to hear. The assistant must be initialized before startListening or speak
 * answer true; after stopListening or dispose they answer false again.
 */
package com.mellavio.sqy4android.aichat;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.os.Looper;
import com.mellavio.start.Host;
import io.flutter.embedding.engine.dart.DartExecutor;
import java.io.File;
import java.util.List;
import java.util.Map;
import java.util.stream.Collectors;
import org.junit.After;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;

@RunWith(RobolectricTestRunner.class)
public class AiVoiceAssistantPluginTest {
    /**
     * Also part of every recorded message the helpers match, as in "reply ai_voice_assistant
     * speak: true".
     */
    private static final String CHANNEL = "ai_voice_assistant";
    private Host host;
    private DartExecutor dart;

    @Before
    public void start() {
        host = new Host();
        dart = host.dart;
    }

    /** The assistant's engine is static: none is left for the next test, nor the microphone and what it hears. */
    @After
    public void stop() {
        call("dispose", null);
        System.clearProperty("zego.capture.wav");
        System.clearProperty("speech.heard");
    }

    /** Calls a method from Dart, lets the main looper run, and returns the reply. */
    private String call(String method, Object arguments) {
        // Only messages after this index count, so a reply left by an earlier call to the same
        // method is not picked up again.
        int before = dart.messages().size();
        dart.invokeFromDart(CHANNEL, method, arguments);
        // The reply is delivered on the main looper and is not recorded until the looper runs.
        shadowOf(Looper.getMainLooper()).idle();
        String prefix = "reply " + CHANNEL + " " + method + ": ";
        // The first match gives the answer: "reply ai_voice_assistant speak: true" yields "true";
        // when none arrives, "no reply" makes the assertion fail with a readable value.
        return dart.messages().subList(before, dart.messages().size()).stream().filter(m -> m.startsWith(prefix))
                .map(m -> m.substring(prefix.length())).findFirst().orElse("no reply");
    }

    /** The assistant's messages to Dart from the index on, the microphone's volume left out. */
    private List<String> responses(int from) {
        // Volume events are checked separately, so leaving them out keeps the expected list fixed.
        return dart.messages().subList(from, dart.messages().size()).stream().filter(m -> !m.contains("onVolumeChanged"))
                .collect(Collectors.toList());
    }

    @Test
    public void theAssistantHearsTheUserAndItsRepliesReachDart() throws Exception {
        File said = new File("target/said.wav"); // 1 s of voice, then 1 s of silence
        // Needs sox on the path; exit code 0 shows the file was written as 16 kHz, 16-bit mono.
        assertEquals(0, new ProcessBuilder("sox", "-n", "-r", "16000", "-b", "16", "-c", "1", said.getPath(),
                "synth", "1", "sine", "300", "pad", "0", "1").inheritIO().start().waitFor());
        System.setProperty("zego.capture.wav", said.getAbsolutePath());
        System.setProperty("speech.heard", "今天天气怎么样");
        assertEquals("true", call("initialize", null));
        int before = dart.messages().size();
        assertEquals("true", call("startListening", null));
        // Up to 150 steps of 20 ms, about 3 s, for five messages: the startListening reply and
        // four onAiResponse events.
        host.waitFor(() -> responses(before).size() == 5, 150);
        assertEquals("[reply ai_voice_assistant startListening: true, "
                + "to Dart ai_voice_assistant onAiResponse {role=user, text=今天天气怎么样, isFinal=false, isIncremental=false}, "
                + "to Dart ai_voice_assistant onAiResponse {role=user, text=今天天气怎么样, isFinal=true, isIncremental=false}, "
                + "to Dart ai_voice_assistant onAiResponse {role=assistant, text=今天天气怎么样, isFinal=false, isIncremental=false}, "
                + "to Dart ai_voice_assistant onAiResponse {role=assistant, text=今天天气怎么样, isFinal=true, isIncremental=false}]",
                responses(before).toString());
        // the volume of the voice and of the silence after it
        assertTrue(dart.messages().stream().filter(m -> m.contains("onVolumeChanged")).distinct().count() >= 2);
        // Marks where speak's messages begin, so only they are compared.
        int spoken = dart.messages().size();
        assertEquals("true", call("speak", Map.of("text", "你好")));
        assertEquals("[reply ai_voice_assistant speak: true, "
                + "to Dart ai_voice_assistant onAiResponse {role=assistant, text=你好, isFinal=false, isIncremental=false}, "
                + "to Dart ai_voice_assistant onAiResponse {role=assistant, text=你好, isFinal=true, isIncremental=false}]",
                responses(spoken).toString());
        // stopping the speech leaves the assistant listening, so it speaks again
        assertEquals("true", call("stopSpeaking", null));
        assertEquals("true", call("speak", Map.of("text", "你好")));
        assertEquals("true", call("stopListening", null));
        // Once listening has stopped, speak answers false.
        assertEquals("false", call("speak", Map.of("text", "还在吗")));
        assertEquals("true", call("dispose", null));
    }

    @Test
    public void withoutAnEngineOrATextTheAssistantAnswersFalse() {
        // No engine exists before initialize.
        assertEquals("false", call("startListening", null));
        assertEquals("true", call("initialize", null));
        assertEquals("true", call("startListening", null));
        // An empty map has no "text", so speak answers false even with a running engine.
        assertEquals("false", call("speak", Map.of()));
        call("dispose", null);
        // After dispose the engine is gone, so startListening answers false as before initialize.
        assertEquals("false", call("startListening", null));
    }
}
