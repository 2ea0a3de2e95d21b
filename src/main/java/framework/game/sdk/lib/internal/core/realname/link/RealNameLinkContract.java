package framework.game.sdk.lib.internal.core.realname.link;

/** The real-name link page's contract between presenter and view. */
public interface RealNameLinkContract {

    /** What the presenter tells the link page: the link's outcome, adult first. */
    interface RealNameLinkListener {
        void onSuccess(boolean isAdult, boolean hasDone);

        void onFail(int code, String msg);
    }
}
