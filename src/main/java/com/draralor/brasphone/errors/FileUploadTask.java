/*
 * Runnable that hashes a file with MD5, hex-encodes the digest and sends it through the owner's
 * uploadRequest as a multipart upload. The form carries the hash, the category, atype "0" and the
 * timestamp, and the file goes in part "file". ApiRequest.uploadFile fills uploadKey with the user
 * id.
 */
package com.draralor.brasphone.errors;

import com.draralor.brasphone.R;
import com.framework.core.util.crypto.DigestUtils;
import com.framework.core.util.crypto.HexUtils;

import java.io.File;
import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

class FileUploadTask
  implements Runnable
{
  final ApiRequest owner;
  final String filePath;
  final String category;
  final long timestamp;
  final String uploadKey;
  final int requestCode;

  FileUploadTask(ApiRequest owner, String filePath, String category, long timestamp, String uploadKey, int requestCode)
  {
    this.owner = owner;
    this.filePath = filePath;
    this.category = category;
    this.timestamp = timestamp;
    this.uploadKey = uploadKey;
    this.requestCode = requestCode;
  }

  @Override
  public void run()
  {
    Map<String, List<String>> files = new HashMap<>();
    File file = new File(this.filePath);
    String fileHash = null;
    try
    {
      // If hashing fails, for example on a missing file, the error is printed and filehash goes
      // out as null while the upload still proceeds.
      fileHash = HexUtils.encode(DigestUtils.digest(file, "MD5"));
    }
    catch (Exception e)
    {
      e.printStackTrace();
    }
    List<String> paths = new ArrayList<>();
    paths.add(this.filePath);
    files.put("file", paths);
    Map params = new HashMap<>();
    params.put("filehash", fileHash);
    params.put("category", this.category);
    params.put("atype", "0");
    params.put("sts", "" + this.timestamp);
    // The user id from uploadFile is the sole positional value.
    String[] pathParams = { this.uploadKey };
    // Runs on the pool thread; the reply reaches the owner's listener with this requestCode.
    this.owner.uploadRequest(2, R.string.upload, true, pathParams, params, files, this.requestCode, 3, false, false);
  }
}
