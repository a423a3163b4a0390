/*
 * Reads a recorded ECG text file, gzip-compressed when its name ends in gz, and hands the positive
 * ecgwave values to an EcgReadCallback. The file starts with a line of header values and a line of
 * header keys, paired column by column; when process is end, four more lines are skipped. After
 * that comes a key line for the data, then one comma-separated data line per sample. Every
 * outcome, success or failure, is reported through onReadFinished when a listener is set, and
 * nothing is returned.
 */
package com.draralor.brasphone.analysis;

import android.text.TextUtils;

import com.draralor.brasphone.analysis.record.RecordBase;
import com.draralor.brasphone.model.EcgSample;
import com.framework.core.util.Logger;

import java.io.BufferedReader;
import java.io.File;
import java.io.FileInputStream;
import java.io.IOException;
import java.io.InputStreamReader;
import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;
import java.util.Map;
import java.util.zip.GZIPInputStream;

public class EcgFileReader extends RecordBase {

	private boolean reading;

	private EcgReadCallback listener;

	public void setListener(EcgReadCallback listener) {
		this.listener = listener;
	}

	@SuppressWarnings("resource")
	public void readFile(File file) {
		reading = true;
		if (file == null || !file.exists()) {
			System.out.println("EcgDataFile读取文件不存在");
			if (listener != null) {
				listener.onReadFinished(false, null);
			}
			return;
		}

		BufferedReader reader;
		FileInputStream in = null;
		String name = file.getName();

		try {
			// The suffix test ignores case, so names ending in GZ are unzipped too.
			if (name.toLowerCase().endsWith("gz")) {
				GZIPInputStream gi = new GZIPInputStream(in = new FileInputStream(
						file));
				InputStreamReader isr = new InputStreamReader(gi, "UTF-8");
				reader = new BufferedReader(isr);
			} else {
				reader = new BufferedReader(new InputStreamReader(
						new FileInputStream(file), "UTF-8"));
			}

		} catch (Exception e1) {
			// A file that is not gzip fails after it was opened: its stream is closed here.
			if (in != null) {
				try {
					in.close();
				} catch (IOException e) {
					e.printStackTrace();
				}
			}
			if (listener != null) {
				listener.onReadFinished(false, null);
			}
			return;
		}

		// The reader, and the file stream under it, is closed on every exit below.
		try {
			try {

				// 读取文件头，标识数据实效
				String identityValues = reader.readLine();
				String identityKeys = reader.readLine();
				if (identityValues == null || identityKeys == null) {
					if (listener != null) {
						listener.onReadFinished(false, null);
					}
					return;
				}

				String[] identifyValues = identityValues.split(",");
				String[] identifyKeys = identityKeys.split(",");
				Map<String, String> identify = new HashMap<String, String>();

				// If the two header lines have different column counts, the whole file is
				// rejected.
				if (identifyValues == null || identifyKeys == null
						|| identifyValues.length != identifyKeys.length) {
					if (listener != null) {
						listener.onReadFinished(false, null);
					}
					return;
				}

				for (int i = 0; i < identifyValues.length; i++) {
					identify.put(identifyKeys[i], identifyValues[i]);
				}

				// TextUtils.equals accepts null, so a header with no process column goes straight
				// on to the key line.
				if (TextUtils.equals("end", identify.get("process"))) {
					// 如果是结束数据跳过4行无用数据
					for (int i = 0; i < 4; i++) {
						try {
							reader.readLine();
						} catch (IOException e) {
							if (listener != null) {
								listener.onReadFinished(false, null);
							}
							return;
						}
					}
				}

			} catch (IOException e1) {

				if (listener != null) {
					listener.onReadFinished(false, null);
				}
				return;
			}

			// 读取key字段
			String keys;

			try {
				keys = reader.readLine();

			} catch (IOException e) {
				e.printStackTrace();
				if (listener != null) {
					listener.onReadFinished(false, null);
				}
				return;
			}

			if (keys != null) {
				String[] keyArray = keys.split(",");

				List<EcgSample> ecgSamples = new ArrayList<EcgSample>();
				String[] valueArray;
				while (reading) {

					String line;
					try {
						line = reader.readLine();
						// End of file counts as success: the samples gathered so far are
						// delivered, even when there are none.
						if (line == null) {
							// 只要能取到，都能上传
							reading = false;
							if (listener != null) {
								listener.onReadFinished(true, ecgSamples);
							}
							return;
						}

						valueArray = line.split(",");
					} catch (IOException e) {
						reading = false;
						if (listener != null) {
							listener.onReadFinished(false, null);
						}
						return;
					}

					if (keyArray == null || valueArray==null||keyArray.length != valueArray.length) {
						// 有一条数据不正常，中断后面的解析
						reading = false;
						if (listener != null) {
							listener.onReadFinished(true, ecgSamples);
						}
						return;
					}

					Map<String, String> map = new HashMap<String, String>();

					for (int i = 0; i < keyArray.length; i++) {
						map.put(keyArray[i], valueArray[i]);
					}

					// Without a listener, the lines are read and discarded.
					if (listener != null) {

						if (null != map) {
							try {
								// A missing ecgwave column gives null, which parseInt rejects like
								// any non-number, so such lines are logged and skipped; values of
								// zero or below are dropped, so ecgwave=120 becomes EcgSample(0,
								// 120) and ecgwave=0 adds nothing.
								int ecgwave = Integer.parseInt(map.get("ecgwave"));
								if (ecgwave > 0) {
									ecgSamples.add(new EcgSample(0, ecgwave));
								}
							} catch (NumberFormatException e) {
								Logger.log("EcgFileRePlayManager", "数据异常");
							}
						}
					}
				}
			} else {
				// A file that has headers but no key line fails.
				if (listener != null) {
					listener.onReadFinished(false, null);
				}
			}
		} finally {
			try {
				reader.close();
			} catch (IOException e) {
				e.printStackTrace();
			}
		}

	}

}
