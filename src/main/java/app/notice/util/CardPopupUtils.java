/*
 * Builds two card popups. showCardMenu opens a full-screen popup whose menu box sits just above or
 * just below the anchor card, depending on which half of the screen the card is in. cardType
 * selects both the menu text and the hide action. showCardPreview shows an ActionSheetDialog at
 * once, then fills it with a scaled, non-interactive copy of the card plus close and add buttons,
 * and stores it in the shared static previewDialog.
 */
package app.notice.util;

import android.app.Dialog;
import android.content.Context;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.Button;
import android.widget.FrameLayout;
import android.widget.LinearLayout;
import android.widget.PopupWindow;
import android.widget.TextView;

import com.prirarix.baselib.BaseApplication;
import com.prirarix.baselib.widget.FullScreenPopupWindow;
import com.prirarix.baselib.widget.LimitLayout;
import com.prirarix.whistle.R;
import com.prirarix.whistle.common.entity.AppBean;

import app.card.AppCardPresenter;
import app.card.AppCardView;
import app.card.CardLoader;
import app.notice.ui.ActionSheetDialog;
import app.notice.util.CommonUtils;

/**
 * @Description:弹窗工具
 */
public class CardPopupUtils {
    /**
     * Holds the most recently created preview dialog; each showCardPreview call overwrites it.
     */
    public static Dialog previewDialog;

    public static void showCardMenu(Context context, View anchor, AppCardView appCardView, int cardType) {
        View menuView = LayoutInflater.from(context).inflate(R.layout.popup_card_menu, null);
        // The window fills the screen, so menuContent is placed in screen coordinates via setY,
        // and the root view behind it receives taps outside the box.
        PopupWindow menuWindow = new FullScreenPopupWindow(menuView, ViewGroup.LayoutParams.MATCH_PARENT,
                ViewGroup.LayoutParams.MATCH_PARENT, true);
        menuWindow.setTouchable(true);
        menuWindow.setAnimationStyle(R.style.popwin_anim_style);
        View menuRoot = menuView.findViewById(R.id.ll_card_menu_root);
        menuRoot.setOnClickListener(new PopupDismissListener(menuWindow));

        LinearLayout menuContent = menuView.findViewById(R.id.ll_card_menu_content);
        TextView hideCard = menuView.findViewById(R.id.tv_card_menu_hide);
        TextView cardManager = menuView.findViewById(R.id.tv_card_menu_manager);

        // For types 1 and 2 the hide entry reads "temporarily hide" and the manager entry is
        // removed; other types keep the layout's defaults.
        if (cardType == 1 || cardType == 2) {
            hideCard.setText(context.getResources().getString(R.string.temporarily_hide));
            cardManager.setVisibility(View.GONE);
        }

        int[] screenSize = CommonUtils.getScreenWidthHeight();
        // Example: screen height 2000 gives a midpoint of 1000, so a card whose top is at 1200
        // gets the menu above it, and one at 400 gets it below.
        int windowPosition = screenSize[1] / 2;
        int[] cardPos = new int[2];
        anchor.getLocationOnScreen(cardPos);
        if (cardPos[1] > windowPosition) {
            int[] pair = new int[2];
            // The box has not been laid out yet, so it is measured unconstrained to learn its
            // natural height before it is placed.
            menuContent.measure(View.MeasureSpec.makeMeasureSpec(0, View.MeasureSpec.UNSPECIFIED),
                    View.MeasureSpec.makeMeasureSpec(0, View.MeasureSpec.UNSPECIFIED));
            pair[0] = menuContent.getMeasuredWidth();
            pair[1] = menuContent.getMeasuredHeight();

            int contentHeight = pair[1];
            menuContent.setBackgroundResource(R.drawable.bg_card_menu_up);
            // Puts the box's bottom edge at the card's top: a 300-pixel-high box over a card at
            // 1200 gets Y 900.
            menuContent.setY((cardPos[1] - 0) - contentHeight);
        } else {
            // Below the card, Y is the card's top plus its measured height, e.g. 400 + 150 = 550.
            int cardHeight = anchor.getMeasuredHeight();
            menuContent.setBackgroundResource(R.drawable.bg_card_menu_down);
            menuContent.setY(cardHeight + (cardPos[1] - 0));
        }
        menuContent.requestLayout();

        // Type 1 hides recommended apps, type 2 hides home tips, and any other type hides the
        // given card view.
        View.OnClickListener hideListener = cardType == 1 ? new HideRecommendAppListener(menuWindow) :
                (cardType == 2 ? new HideHomeTipsListener(menuWindow) : new HideCardListener(appCardView, context, menuWindow));
        hideCard.setOnClickListener(hideListener);
        cardManager.setOnClickListener(new OpenCardManageListener(context, menuWindow));
        menuWindow.showAsDropDown(new View(context));
    }

    public static void showCardPreview(Context context, AppBean appBean, int cardType) {
        View previewView = LayoutInflater.from(context).inflate(R.layout.popup_card_preview, null);
        previewDialog = new ActionSheetDialog(context);
        previewDialog.setCancelable(true);
        previewDialog.setCanceledOnTouchOutside(true);
        // The dialog is shown before its content exists; setContentView at the end of this method
        // fills it.
        previewDialog.show();

        View previewRoot = previewView.findViewById(R.id.rl_card_pre_root);
        previewRoot.setOnClickListener(new DismissDialogListener2(previewDialog));
        View previewBg = previewView.findViewById(R.id.iv_card_pre_bg);
        // Giving the background image its own empty click handler makes it consume taps, so taps
        // on it do not reach the root's listener.
        previewBg.setOnClickListener(new NoOpClickListener());
        LimitLayout cardViewContainer = previewView.findViewById(R.id.card_view_container);
        cardViewContainer.setMaxHeight(CommonUtils.dpToPx(context, 420));
        int cardWidth = CommonUtils.dpToPx(context, 200);
        int[] size = CommonUtils.getScreenWidthHeight();
        // Scales the card so that it is 200dp wide relative to the screen width minus a 16dp
        // margin on each side. Example: 600 px card width on a 1080 px screen with 48 px margins
        // gives 600 / 984 ≈ 0.61.
        float ratio = (float) cardWidth / (size[0] - CommonUtils.dpToPx(context, 16) * 2);
        AppCardView appCardView = new AppCardView(context, appBean, ratio);
        appCardView.setBackground(BaseApplication.instance.getResources().getDrawable(R.drawable.shape_card_preview_content_bg));
        View appCardRoot = appCardView.findViewById(R.id.ll_card_root);
        FrameLayout.LayoutParams params = (FrameLayout.LayoutParams) appCardRoot.getLayoutParams();
        // Clears the card root's margins so the card fills its preview container.
        params.setMargins(0, 0, 0, 0);
        appCardRoot.setLayoutParams(params);
        // The preview card ignores touches; only the dialog's own buttons act.
        appCardView.setTouchAble(false);
        CardLoader.getInstance().loadCardData(appCardView.context, appCardView.appBean,
                new AppCardPresenter(appCardView), false);
        cardViewContainer.addView(appCardView);
        previewView.findViewById(R.id.iv_card_pre_close).setOnClickListener(new DismissDialogOnClickListener(previewDialog));

        Button addCard = previewView.findViewById(R.id.btn_card_pre_add);
        // The label and selected state both follow whether the card has already been added.
        addCard.setText(appBean.isAddCard() ? R.string.app_card_already_add : R.string.app_card_add);
        addCard.setSelected(appBean.isAddCard());
        addCard.setOnClickListener(new AddAppClickListener(500, context, appBean, addCard, cardType));
        previewDialog.setContentView(previewView);
    }
}
