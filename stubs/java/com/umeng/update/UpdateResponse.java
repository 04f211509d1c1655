// Stand-in for UMeng auto-update's update description (com.umeng.update.UpdateResponse); the app only passes it on.
package com.umeng.update;

public class UpdateResponse {
}
