// Stand-in for Umeng U-Share (com.umeng.socialize.shareboard.SnsPlatform): a platform entry of the share board.
package com.umeng.socialize.shareboard;

import com.umeng.socialize.bean.SHARE_MEDIA;

public class SnsPlatform {
    public SHARE_MEDIA mPlatform;
}
