/*
 * Shows a prompt with options and branches on the chosen index: the match target runs when it
 * equals the answer index, and the mismatch target runs otherwise. Targets arrive as indexes into
 * an event array and are resolved by linkTargets, which must run before select can reach them.
 */
package event;

import unnamed.PromptManager;

public final class ChoiceEvent extends GameEvent {
    private String[] options;
    private int answerIndex;
    private GameEvent matchTarget;
    private GameEvent mismatchTarget;
    /**
     * -1 marks a branch with no target, and select then does nothing for that outcome.
     */
    private byte matchIndex = -1;
    private byte mismatchIndex = -1;
    private String text;

    public final String[] getOptions() {
        return options;
    }

    public final String getText() {
        return text;
    }

    public ChoiceEvent(String text, String[] options, int answerIndex, byte matchIndex, byte mismatchIndex) {
        this.text = text;
        this.options = options;
        this.answerIndex = answerIndex;
        this.matchIndex = matchIndex;
        this.mismatchIndex = mismatchIndex;
    }

    public final void select(int index) {
        // The prompt is hidden before the branch runs, so a branch that shows its own prompt is
        // not closed by this hide.
        PromptManager.getInstance().hide();
        if (index != answerIndex) {
            if (mismatchTarget != null) {
                mismatchTarget.execute();
            }
        } else if (matchTarget != null) {
            matchTarget.execute();
        }
    }

    public final void execute() {
        PromptManager.getInstance().show(this);
    }

    protected final void linkTargets(GameEvent[] targets) {
        if (matchIndex != -1) {
            matchTarget = targets[matchIndex];
        }
        if (mismatchIndex != -1) {
            mismatchTarget = targets[mismatchIndex];
        }
    }
}
