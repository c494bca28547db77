package unnamed;

/**
 * The current quest hint: "任务提示", a '$' line break, then the hint text.
 */
public final class QuestLog {
    /**
     * Null while there is no hint; Record writes the text only when it is not null.
     */
    public static String hint;
}
