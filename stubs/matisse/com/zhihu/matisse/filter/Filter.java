// Stand-in for Matisse (com.zhihu.matisse), which no registry serves: a check on the items a user may pick.
package com.zhihu.matisse.filter;

import android.content.Context;
import com.zhihu.matisse.MimeType;
import com.zhihu.matisse.internal.entity.IncapableCause;
import com.zhihu.matisse.internal.entity.Item;
import java.util.Set;

public abstract class Filter {
    protected abstract Set<MimeType> constraintTypes();

    /** Null accepts the item; a cause says why it cannot be picked. */
    public abstract IncapableCause filter(Context context, Item item);
}
