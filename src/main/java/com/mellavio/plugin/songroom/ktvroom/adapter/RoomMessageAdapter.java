/*
 * Binds the room chat list as a multi-type adapter: each MessageInfo's item type selects either
 * the emoticon layout or the text layout. Emoticon rows show the sender's name and play the first
 * custom emotion through EmoationResourcesStore. Text rows restore the layout's default color
 * first, then format by message state: 0 is user chat and notices, 1 is a two-span colored line,
 * and 4 is a notice-colored message.
 */
package com.mellavio.plugin.songroom.ktvroom.adapter;

import android.content.res.ColorStateList;
import android.graphics.Color;
import android.text.Html;
import android.text.Spannable;
import android.text.SpannableStringBuilder;
import android.text.TextUtils;
import android.text.style.ForegroundColorSpan;
import android.widget.TextView;

import com.chad.library.adapter.base.BaseMultiItemQuickAdapter;
import com.chad.library.adapter.base.viewholder.BaseViewHolder;
import com.opensource.svgaplayer.SVGAImageView;
import com.mellavio.plugin.R;
import com.mellavio.plugin.songroom.ktvroom.EmoationResourcesStore;
import com.mellavio.plugin.songroom.model.MessageInfo;
import com.mellavio.plugin.songroom.utils.StringUtils;

public class RoomMessageAdapter extends BaseMultiItemQuickAdapter<MessageInfo, BaseViewHolder> {

    /**
     * These values must match what MessageInfo.getItemType returns, since addItemType maps each
     * one to its layout.
     */
    public static final int NORMAL_MESSAGE = 0;
    public static final int EMO_MESSAGE = 1;


    public RoomMessageAdapter() {
        addItemType(NORMAL_MESSAGE, R.layout.message_item);
        addItemType(EMO_MESSAGE, R.layout.item_emo_message);

    }



    @Override
    protected void convert(BaseViewHolder holder, MessageInfo messageInfo) {
        if (messageInfo.getItemType() == EMO_MESSAGE) {
            // 表情信息
            convertEmoMessage(holder, messageInfo);
        } else {
            // 返回普通信息
            convertNormalMessage(holder, messageInfo);
        }
    }

    private void convertEmoMessage(BaseViewHolder holder, MessageInfo messageInfo) {
        // A null or empty emotion list returns without touching the views; otherwise only the
        // first emotion is shown.
        if (messageInfo.getCustomEmotion() == null) return;
        if (messageInfo.getCustomEmotion().isEmpty()) return;
        holder.setText(R.id.tv_user_name, messageInfo.getUserName() + ": ");
        SVGAImageView view = holder.getView(R.id.svg_emo);
        EmoationResourcesStore.getInstance()
                .setEmoSVGToView(view, messageInfo.getCustomEmotion().get(0));
    }

    private void convertNormalMessage(BaseViewHolder holder, MessageInfo messageInfo) {
        TextView textView = holder.getView(R.id.tv_content);
        // Stores the layout's original colors in the view tag the first time, and restores them on
        // each bind, so a grey color set for one message does not carry over to a recycled row.
        ColorStateList defaultColors = (ColorStateList) textView.getTag(R.id.tv_content);
        if (defaultColors == null) {
            defaultColors = textView.getTextColors();
            textView.setTag(R.id.tv_content, defaultColors);
        }
        textView.setTextColor(defaultColors);
        switch (messageInfo.getState()) {
            case 0:
                // With both a name and a message, user text is escaped with htmlEncode before
                // going into the font markup, so it shows as plain text; the announcement name and
                // messages containing the room-entry phrase use the notice color.
                if (!TextUtils.isEmpty(messageInfo.userName) && !TextUtils.isEmpty(messageInfo.message)) {
                    // 当系统公告也就是房间公告的时候
                    if (TextUtils.equals("房间公告",messageInfo.userName)){
                        textView.setText(Html.fromHtml(String.format("<font color='#6DACBA'>%s:</font> %s", TextUtils.htmlEncode(messageInfo.userName), TextUtils.htmlEncode(messageInfo.message))));
                    }
                    // 这个是系统公告
                    else if (messageInfo.message.contains("进入房间")){
                        textView.setText(Html.fromHtml(String.format("<font color='#6DACBA'>%s</font>", TextUtils.htmlEncode(messageInfo.message))));
                    }
                    else {
                        textView.setText(Html.fromHtml(String.format("<font color='#E4CB98'>%s:</font> %s", TextUtils.htmlEncode(messageInfo.userName), TextUtils.htmlEncode(messageInfo.message))));
                    }
                }else if (!TextUtils.isEmpty(messageInfo.userName)){
                    textView.setText(String.format("%s", messageInfo.userName));
                    textView.setTextColor(Color.parseColor("#D6D6D6"));
                }
                else {
                    textView.setText(String.format("%s", messageInfo.message));
                    textView.setTextColor(Color.parseColor("#D6D6D6"));
                }

                break;
            case 1:
                // The second span assumes two characters between the name and the song creator's
                // name; with a name and creator of 3 characters each it spans 5 to 8, and it is
                // applied only when the text is longer than 8.
                String str = (StringUtils.getStr(messageInfo.userName) + StringUtils.getStr(messageInfo.message));
                SpannableStringBuilder styledText = new SpannableStringBuilder(str);
                ForegroundColorSpan  nickColor = new ForegroundColorSpan(Color.parseColor("#E4CB98"));
                ForegroundColorSpan  songName = new ForegroundColorSpan(Color.parseColor("#E4CB98"));
                styledText.setSpan(nickColor,0, messageInfo.userName.length(),Spannable.SPAN_INCLUSIVE_INCLUSIVE);
                if (str.length()>messageInfo.userName.length()+2+messageInfo.songCreateName.length()){
                    styledText.setSpan(songName,messageInfo.userName.length()+2, messageInfo.userName.length()+2+messageInfo.songCreateName.length(),Spannable.SPAN_INCLUSIVE_INCLUSIVE);
                }
                textView.setText(styledText);
                break;
            case 4:
                // An empty message leaves whatever text the recycled view already had.
                if (!TextUtils.isEmpty(messageInfo.message)) {
                    textView.setText(Html.fromHtml(String.format("<font color='#6DACBA'>%s</font>", TextUtils.htmlEncode(messageInfo.message))));
                }
                break;
            // Other states set no text, so only the color reset above applies.
            default:
        }
    }
}
