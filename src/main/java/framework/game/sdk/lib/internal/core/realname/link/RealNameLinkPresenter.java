package framework.game.sdk.lib.internal.core.realname.link;

import core.mvp.BasePresenter;

/** The link page's presenter; it holds the page while shown (the link itself runs from the page's button). */
public class RealNameLinkPresenter extends BasePresenter<RealNameLinkContract.RealNameLinkListener> {
}
