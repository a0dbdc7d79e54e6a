/*
 * Immutable event whose agreed flag is set once in the constructor and read through getAgreed.
 */
package zw.jsbridge.event;

/*****
 * 隐私政策同意结果
 *
 * */
public final class PrivacyResultEvent {

    private final boolean agreed;

    public PrivacyResultEvent(boolean agreed) {
        this.agreed = agreed;
    }

    public final boolean getAgreed() {
        return agreed;
    }


}
