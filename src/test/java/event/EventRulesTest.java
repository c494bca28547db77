/*
 * Checks how event scripts are read and how the events behave, on a game harness started once for
 * the class. script builds a three-event script as GameEvent.readScript reads it. The tests check
 * that targets and next resolve by index and that a choice runs only the target of the answer
 * given. They check that finishing a hint goes on to next, and which part of a message becomes the
 * quest hint. Each test hides the prompt or message it opened, so the shared managers start closed
 * for the next one.
 */
package event;

import static org.junit.Assert.*;

import java.io.ByteArrayInputStream;
import java.io.ByteArrayOutputStream;
import java.io.DataOutputStream;

import org.junit.BeforeClass;
import org.junit.Test;

import garredor.GameHarness;
import unnamed.DataReader;
import unnamed.DialogBox;
import unnamed.MenuManager;
import unnamed.MessageManager;
import unnamed.PromptManager;
import unnamed.QuestLog;

/** The rules the scripts rest on: links by index, branching, chaining, the hint's text. */
public class EventRulesTest {
    @BeforeClass
    public static void device() throws Exception {
        GameHarness.start();
    }

    // a choice (answer 1: event 1, else none), a hint going on to a message that ends the chain
    private static GameEvent[] script() throws Exception {
        ByteArrayOutputStream bytes = new ByteArrayOutputStream();
        DataOutputStream out = new DataOutputStream(bytes);
        out.writeByte(3);
        out.writeByte(1);
        out.writeUTF("?");
        out.writeByte(2);
        out.writeUTF("a");
        out.writeUTF("b");
        out.write(new byte[]{1, 1, -1});
        out.writeByte(2);
        out.writeUTF("任务提示：甲:乙");
        out.writeByte(2);
        out.writeByte(0);
        out.writeUTF("end");
        out.writeUTF("x");
        out.writeShort(0);
        // -1 as the message's next link is read as no event, which the first test sees as a null
        // next.
        out.writeByte(-1);
        return GameEvent.readScript(new DataReader(new ByteArrayInputStream(bytes.toByteArray())), null);
    }

    @Test
    public void theReaderLinksTargetsAndNextByIndexAndMinusOneToNothing() throws Exception {
        GameEvent[] events = script();
        ChoiceEvent choice = (ChoiceEvent) events[0];
        QuestHintEvent hint = (QuestHintEvent) events[1];
        assertEquals("a", choice.getOptions()[0]);
        assertSame(hint.next, events[2]);
        assertNull(((MessageEvent) events[2]).next);
        // Executing the choice opens the menu. A wrong answer closes it and shows nothing, and
        // answer 1 runs the hint, which shows the dialog box.
        choice.execute();
        assertTrue(MenuManager.getInstance().isOpen());
        choice.select(0);
        assertFalse("no target for a wrong answer", MenuManager.getInstance().isOpen() || DialogBox.getInstance().isVisible());
        choice.select(1);
        assertTrue("the answer runs its target", DialogBox.getInstance().isVisible());
        // finish must hide the hint's dialog before running the message, or both would show at
        // once.
        hint.finish();
        assertFalse(DialogBox.getInstance().isVisible());
        assertTrue("finish runs next", MessageManager.getInstance().isOpen());
        MessageManager.getInstance().hide();
    }

    @Test
    public void onlyTextAfterTheHintPrefixsColonBecomesTheHint() throws Exception {
        QuestLog.hint = null;
        script()[1].execute();
        PromptManager.getInstance().hide();
        // The script's text has a full-width colon before an ASCII one. The hint is what follows
        // the ASCII colon, joined to the prefix by '$', which TextWrapper turns into a line break.
        assertEquals("an ASCII colon comes first", "任务提示$乙", QuestLog.hint);
        assertEquals("任务提示$乙", hintOf("任务提示：乙"));
        assertNull("no prefix, no hint", hintOf("提示:乙"));
        assertNull("no colon, no hint", hintOf("任务提示乙"));
        // A hint holding the shop text sets nothing itself and goes straight on, so the hint comes
        // from its next.
        QuestHintEvent shop = new QuestHintEvent("神秘商店");
        shop.next = new QuestHintEvent("任务提示:丙");
        QuestLog.hint = null;
        shop.execute();
        assertEquals("the shop word goes straight on", "任务提示$丙", QuestLog.hint);
        PromptManager.getInstance().hide();
    }

    private static String hintOf(String text) {
        QuestLog.hint = null;
        new QuestHintEvent(text).execute();
        PromptManager.getInstance().hide();
        return QuestLog.hint;
    }

    @Test
    public void battleBranchesWithoutTargetsDoNothing() {
        // Built with no targets, so only the fail branch gets one after setFailIndex and
        // linkTargets. Success and else must then leave the hint unset.
        RandomChoiceEvent battle = new RandomChoiceEvent(new String[]{"g"}, (short) 0, (byte) 0, false, (byte) 1, new short[0]);
        QuestHintEvent hint = new QuestHintEvent("任务提示:丁");
        battle.setFailIndex((byte) 0);
        battle.linkTargets(new GameEvent[]{hint});
        QuestLog.hint = null;
        battle.triggerSuccess();
        battle.triggerElse();
        assertNull(QuestLog.hint);
        battle.triggerFail();
        assertEquals("任务提示$丁", QuestLog.hint);
        PromptManager.getInstance().hide();
    }
}
