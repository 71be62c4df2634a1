// Stand-in for lzy imagepicker's ImageItem (not served): one picked image, as the picker's result list carries it.
package com.lzy.imagepicker.bean;

import java.io.Serializable;

public class ImageItem implements Serializable {
}
