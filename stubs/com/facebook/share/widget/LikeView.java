// Stands in for the Facebook SDK, which needs a Facebook app id and servers: Facebook is not available here.
package com.facebook.share.widget;

public class LikeView {
    public enum ObjectType { PAGE }
}
