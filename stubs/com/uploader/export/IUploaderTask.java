// Stand-in for the uploader library's task (small working replacement; see README "Stand-ins"): the file that one upload sends.
package com.uploader.export;

import java.util.Map;

public interface IUploaderTask {
    String getBizType();

    String getFilePath();

    /** The file name's ending, such as ".jpg". */
    String getFileType();

    Map<String, String> getMetaInfo();
}
