/*
 * A message list item whose getItemType returns 0 for every instance.
 */
package net.evnezo.trip.modules.im.model;

import com.chad.library.adapter.base.entity.MultiItemEntity;

public class MsgModel implements MultiItemEntity {
    @Override
    public int getItemType() {
        return 0;
    }
}
