// Stand-in for the LikeButton library's com.like.OnLikeListener: told when a LikeButton is tapped on or off.
package com.like;

public interface OnLikeListener {

    void liked(LikeButton likeButton);

    void unLiked(LikeButton likeButton);
}
