/*
 * Binds one photo tile of the rule grid into one of three states: an add tile when nameMapping is
 * "local_add", an empty slot when the rule has neither a collected nor a local value, and a
 * captured photo otherwise. Each state sets the visibility of every image view and the
 * reject-reason line, since the holder may have shown another rule before. A captured photo also
 * shows a reject-reason line while the current task is rejected. Click ids and the tile height are
 * set the same way in all three states.
 */
package com.cylavik.power.ui.rule;

import android.content.Context;
import android.text.TextUtils;
import android.view.View;
import android.widget.ImageView;

import com.chad.library.adapter.base.BaseViewHolder;
import com.cylavik.power.R;
import com.cylavik.power.model.entity.CollectionRules;
import com.cylavik.power.ui.widget.RuleTextWatcher;
import com.cylavik.power.utils.Const;
import com.cylavik.power.utils.ImageLoader2;
import com.cylavik.power.utils.PowerUtils;
import com.cylavik.power.utils.TaskCollectionHelper;

import java.util.HashMap;

public class PhotoRuleRenderer extends RuleItemRenderer {

    @Override
    public void renderItem(BaseViewHolder holder, CollectionRules rule, Context context, boolean readOnly, int columnWidth, HashMap<String, RuleTextWatcher> watchers) {
        holder.setText(R.id.photo_item_name,rule.name);
        ImageView photoValue = holder.getView(R.id.photo_value);
        ImageView photoMask = holder.getView(R.id.photo_mask);
        ImageView photoIcon = holder.getView(R.id.photo_icon);
        ImageView photoAdd = holder.getView(R.id.photo_add);
        ImageView photoTips = holder.getView(R.id.photo_tips);

        // nameMapping is compared without a null check, so every rule passed here needs one.
        if (rule.nameMapping.equals("local_add")){
            photoValue.setVisibility(View.GONE);
            photoMask.setVisibility(View.VISIBLE);
            photoIcon.setVisibility(View.GONE);
            photoTips.setVisibility(View.GONE);
            photoAdd.setVisibility(View.VISIBLE);
            holder.getView(R.id.photo_item_reject_reason).setVisibility(View.GONE);

            holder.setBackgroundRes(R.id.photo_add,R.drawable.empty_placeholder);
        }else {
            // TextUtils.isEmpty treats null and "" alike, so a slot counts as empty only when both
            // values are null or empty.
            if (TextUtils.isEmpty(rule.collectionValue) && TextUtils.isEmpty(rule.localValue)) {
                photoTips.setVisibility(View.VISIBLE);
                photoMask.setVisibility(View.VISIBLE);
                photoIcon.setVisibility(View.VISIBLE);
                photoAdd.setVisibility(View.GONE);//未拍摄的照片 不显示添加按钮
                holder.getView(R.id.photo_item_reject_reason).setVisibility(View.GONE);
                // Read-only mode hides the camera icon on an empty slot, overriding the VISIBLE
                // set just above.
                if (readOnly){
                    photoIcon.setVisibility(View.GONE);
                }else {
                    photoIcon.setVisibility(View.VISIBLE);
                }
                // With a placeholder, the sample image is drawn under a tinted mask; without one,
                // the image view is hidden and the mask shows the empty drawable.
                if (!TextUtils.isEmpty(rule.placeholder)) {
                    photoValue.setVisibility(View.VISIBLE);
                    holder.setBackgroundColor(R.id.photo_mask,context.getResources().getColor(R.color.photo_mask));

                    // Only the placeholder URL goes through appendImageSuffix; collected and local
                    // values below are loaded as they are.
                    ImageLoader2.loadImage(context, PowerUtils.getInstance().appendImageSuffix(rule.placeholder),photoValue);
                } else {
                    photoValue.setVisibility(View.GONE);
                    holder.setBackgroundRes(R.id.photo_mask,R.drawable.empty_placeholder);
                }
            } else {
                photoValue.setVisibility(View.VISIBLE);
                photoMask.setVisibility(View.GONE);
                photoIcon.setVisibility(View.GONE);
                photoAdd.setVisibility(View.GONE); //已拍摄的照片不显示添加按钮
                photoTips.setVisibility(View.VISIBLE);

                // A rejected task shows a reason line under the photo. A changed photo shows a fixed
                // string, and an unchanged one shows the reject reason; each gets a different text
                // colour.
                if (TaskCollectionHelper.getInstance().getCurrentTask().taskStatus == Const.TaskStatusEnum.REJECT.getValue()){
                    //展示不通过原因
                    holder.getView(R.id.photo_item_reject_reason).setVisibility(View.VISIBLE);
                    // isChanged picks between the fixed reject_changed string and the rule's own
                    // rejectReason.
                    if (rule.isChanged){
                        holder.setText(R.id.photo_item_reject_reason,(R.string.reject_changed));
                        holder.setTextColor(R.id.photo_item_reject_reason,0xFF02C386);
                    }else{
                        holder.setText(R.id.photo_item_reject_reason,rule.rejectReason);
                        holder.setTextColor(R.id.photo_item_reject_reason,0xFFFF4444);
                    }
                }else{
                    holder.getView(R.id.photo_item_reject_reason).setVisibility(View.GONE);
                }

                // A local value wins over the collected one when both are set, so the local image
                // is what the tile shows.
                if (!TextUtils.isEmpty(rule.collectionValue)) {
                    if (!TextUtils.isEmpty(rule.localValue)) {
                        ImageLoader2.loadImage(context, rule.localValue, photoValue);
                    } else {
                        ImageLoader2.loadImage(context, rule.collectionValue, photoValue);
                    }
                } else if (!TextUtils.isEmpty(rule.localValue)) {
                    ImageLoader2.loadImage(context, rule.localValue, photoValue);
                } else {
                    ImageLoader2.loadImage(context, PowerUtils.getInstance().appendImageSuffix(rule.collectionValue),photoValue);
                }
            }
        }
        // Registered on every bind and in every state, so the adapter's child click listener gets
        // these ids whichever state the tile is in; the container height is then set to
        // columnWidth so tiles follow the column size passed in.
        holder.addOnClickListener(R.id.photo_item_container);
        holder.addOnClickListener(R.id.photo_tips);
        holder.addOnClickListener(R.id.photo_add);
        //按列宽设置展示图片容器的高
        holder.getView(R.id.photo_item_container).getLayoutParams().height = columnWidth;
    }
}
