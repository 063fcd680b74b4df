package app.chat.conversation;

import android.view.View;
import android.widget.ImageView;
import android.widget.LinearLayout;

import androidx.recyclerview.widget.RecyclerView;

import com.prirarix.whistle.R;
import com.prirarix.whistle.common.entity.AppBean;

import app.account.ui.AppLauncher;
import app.image.ImageLoader2;
import app.recycler.delegate.ViewDelegate;
import app.notice.util.CommonUtils;
import app.recycler.ViewHolder;

public class RecommendAppDelegate implements ViewDelegate {
    public final FavoriteAppsFragment owner;

    public RecommendAppDelegate(FavoriteAppsFragment owner) {
        this.owner = owner;
    }

    @Override
    public boolean isForViewType(Object t, int position) {
        AppBean item = (AppBean) t;
        return true;
    }

    @Override
    public int getItemLayoutId() {
        return R.layout.item_recommend_app_item;
    }

    @Override
    public void convert(ViewHolder holder, Object t, final int position) {
        AppBean appBean = (AppBean) t;
        LinearLayout llRoot = (LinearLayout) holder.getView(R.id.ll_recommend_app_root);
        RecyclerView.LayoutParams layoutParams = (RecyclerView.LayoutParams) llRoot.getLayoutParams();
        FavoriteAppsFragment favoriteAppsFragment = owner;
        int i = FavoriteAppsFragment.NO_VALUE;
        layoutParams.leftMargin = CommonUtils.dpToPx(favoriteAppsFragment.activity, position == 0 ? 12.0f : 6.0f);
        llRoot.requestLayout();
        ImageView imageView = (ImageView) holder.getView(R.id.iv_recommend_app_icon);
        ImageLoader2.loadDefault(this.owner.context, appBean.getIcon(), imageView);
        holder.setText(R.id.tv_recommend_app_name, appBean.getApp_name());
        final View btnRecommendAdd = holder.getView(R.id.btn_recommend_app_add);
        btnRecommendAdd.setSelected(appBean.isCollection());
        holder.setOnClickListener(R.id.ll_recommend_app_root, new AppLauncher(this.owner.activity, appBean));
        FavoriteAppsFragment fragment = owner;
        holder.setOnClickListener(R.id.btn_recommend_app_add, fragment.new AppActionCallback(appBean, fragment.activity, fragment.application3.nativeAppManager));
    }
}
