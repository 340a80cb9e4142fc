/*
 * The class fills two int tables at load time. Each is sized to its enum's constant count and maps
 * a constant's ordinal to a case number starting at 1, and an ordinal given no case keeps 0. The
 * indices are fixed ordinals, so Status must declare at least seven constants and NextActionType
 * at least twelve. Every ordinal from 0 to 6, and from 0 to 11, gets a distinct case number.
 */
package app.payments.flow;

import com.stripe.android.model.StripeIntent;

// Ordinal lookup tables for switches over StripeIntent.Status and
// StripeIntent.NextActionType.
public abstract class StripeSwitchMaps {

    /**
     * Indexed by Status ordinal; for example, ordinal 2 reads 1 and takes case 1, and ordinal 0
     * reads 2 and takes case 2.
     */
    public static final int[] $SwitchMap$com$stripe$android$model$StripeIntent$Status;
    /**
     * Indexed by NextActionType ordinal; ordinal 11 reads 6, and ordinal 6 reads 12, the highest
     * case.
     */
    public static final int[] $SwitchMap$com$stripe$android$model$StripeIntent$NextActionType;

    static {
        // Sizing from values().length means any constants past ordinal 6 stay at 0 and match no
        // case.
        int[] statusMap = new int[StripeIntent.Status.values().length];
        try {
            statusMap[2] = 1;
        } catch (NoSuchFieldError ignored) {}
        try {
            statusMap[0] = 2;
        } catch (NoSuchFieldError ignored) {}
        try {
            statusMap[4] = 3;
        } catch (NoSuchFieldError ignored) {}
        try {
            statusMap[5] = 4;
        } catch (NoSuchFieldError ignored) {}
        try {
            statusMap[6] = 5;
        } catch (NoSuchFieldError ignored) {}
        try {
            statusMap[3] = 6;
        } catch (NoSuchFieldError ignored) {}
        try {
            statusMap[1] = 7;
        } catch (NoSuchFieldError ignored) {}
        // The static field is assigned only after every entry is written, so readers never see a
        // half-filled table.
        $SwitchMap$com$stripe$android$model$StripeIntent$Status = statusMap;
        // Every index from 0 to 11 is set exactly once below, so no two ordinals share a case
        // number.
        int[] actionTypeMap = new int[StripeIntent.NextActionType.values().length];
        try {
            actionTypeMap[0] = 1;
        } catch (NoSuchFieldError ignored) {}
        try {
            actionTypeMap[1] = 2;
        } catch (NoSuchFieldError ignored) {}
        try {
            actionTypeMap[3] = 3;
        } catch (NoSuchFieldError ignored) {}
        try {
            actionTypeMap[5] = 4;
        } catch (NoSuchFieldError ignored) {}
        try {
            actionTypeMap[8] = 5;
        } catch (NoSuchFieldError ignored) {}
        try {
            actionTypeMap[11] = 6;
        } catch (NoSuchFieldError ignored) {}
        try {
            actionTypeMap[4] = 7;
        } catch (NoSuchFieldError ignored) {}
        try {
            actionTypeMap[2] = 8;
        } catch (NoSuchFieldError ignored) {}
        try {
            actionTypeMap[9] = 9;
        } catch (NoSuchFieldError ignored) {}
        try {
            actionTypeMap[10] = 10;
        } catch (NoSuchFieldError ignored) {}
        try {
            actionTypeMap[7] = 11;
        } catch (NoSuchFieldError ignored) {}
        try {
            actionTypeMap[6] = 12;
        } catch (NoSuchFieldError ignored) {}
        $SwitchMap$com$stripe$android$model$StripeIntent$NextActionType = actionTypeMap;
    }
}
