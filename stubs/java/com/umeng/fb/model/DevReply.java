// Stand-in for UMeng feedback's developer reply (com.umeng.fb.model.DevReply); the stand-in never receives any.
package com.umeng.fb.model;

public class DevReply {
}
