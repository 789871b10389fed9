/*
 * Binds user-operation menu entries, setting each row's name text and icon resource from the bean
 * with no click handling of its own.
 */
package com.mellavio.plugin.songroom.ktvroom.adapter;

import com.chad.library.adapter.base.BaseQuickAdapter;
import com.chad.library.adapter.base.viewholder.BaseViewHolder;
import com.mellavio.plugin.R;
import com.mellavio.plugin.songroom.model.OperateUserBean;

public class FunctionItemAdapter extends BaseQuickAdapter<OperateUserBean, BaseViewHolder> {
    public FunctionItemAdapter() {
        super(R.layout.item_user_function);
    }

    @Override
    protected void convert(BaseViewHolder holder, OperateUserBean item) {
        holder.setText(R.id.function_name,item.getFunctionName());
        holder.setImageResource(R.id.function_icon,item.getFunctionImage());

    }
}
