/*
 * Shows a store badge's image, name, price and description in the layout shared with frames, and
 * offers buying or giving it. setDressBean fills the views and keeps the bean that both buttons
 * later use, so it must run before either button is tapped. Buying opens a confirmation whose
 * confirm button sends the purchase for the signed-in user to the activity's StoreViewModel.
 * Giving leaves for the mutual-follow picker.
 */
package com.normemex.voice.user.ui.mine.dialog;

import android.widget.ImageView;
import android.widget.TextView;

import androidx.fragment.app.FragmentActivity;
import androidx.lifecycle.ViewModelProviders;

import com.bumptech.glide.Glide;
import com.normemex.voice.common.base.AppMemContext;
import com.normemex.voice.common.base.BaseDialog;
import com.normemex.voice.common.base.Dialogs;
import com.normemex.voice.common.dialog.CommonDialog;
import com.normemex.voice.user.R;
import com.normemex.voice.user.data.model.DressBean;
import com.normemex.voice.user.ui.vm.StoreViewModel;

/**
 * The detail of a badge in the store: buying it for myself (after a confirmation) or giving it to
 * a friend. The purchase goes through the store's model, so the store hears its result.
 */
public class BadgeDialogs {

    public static final class BadgeDialogBuilder extends Dialogs.Builder<BadgeDialogBuilder> {

        private final ImageView image;
        private final TextView name, price, desc, buy;
        private DressBean dressBean;

        public BadgeDialogBuilder(FragmentActivity activity) {
            super(activity);
            setContentView(R.layout.dialog_dress_detail);
            image = findViewById(R.id.badgeImg);
            // The shared layout holds both a frame view and a badge view, and only the badge one
            // is shown here.
            findViewById(R.id.img).setVisibility(android.view.View.GONE);
            image.setVisibility(android.view.View.VISIBLE);
            name = findViewById(R.id.name);
            price = findViewById(R.id.price);
            desc = findViewById(R.id.desc);
            buy = findViewById(R.id.buy);
            buy.setOnClickListener(v -> confirmPurchase());
            // The detail closes first, then the picker receives the same bean through
            // DressDialogs.give.
            findViewById(R.id.give).setOnClickListener(v -> {
                dismiss();
                DressDialogs.give(getActivity(), dressBean);
            });
        }

        public void setDressBean(DressBean bean) {
            dressBean = bean;
            name.setText(bean.getName());
            price.setText(DressDialogs.price(bean));
            desc.setText(bean.getDesc());
            // A bean whose canBuy() is false gets a disabled buy button, so the confirmation never
            // opens for it.
            buy.setEnabled(bean.canBuy());
            Glide.with(getActivity()).load(bean.getImg_url()).placeholder(R.mipmap.default_fanqie).into(image);
        }

        private void confirmPurchase() {
            // The bean is read once, so the purchase names the badge the confirmation showed even
            // if setDressBean runs again meanwhile.
            DressBean bean = dressBean;
            new CommonDialog.ConfirmDialogBuilder(getActivity())
                    .setCancelText("取消").setConfirmText("购买")
                    .setMessage(String.format("是否购买“%s”勋章", bean.getName()))
                    .setListener(new CommonDialog.ConfirmListener() {
                        @Override
                        public void onConfirm(BaseDialog dialog) {
                            dismiss();
                            // ViewModelProviders.of(activity) returns the activity's own instance,
                            // so the result posted under its purchaseEventKey reaches observers of
                            // that same instance.
                            ViewModelProviders.of(getActivity()).get(StoreViewModel.class)
                                    .purchaseBadge(AppMemContext.currentUser.getUid(), bean.getId());
                        }

                        // Cancelling closes only the confirmation, and the detail stays open.
                        @Override
                        public void onCancel(BaseDialog dialog) {
                        }
                    }).show();
        }
    }
}
