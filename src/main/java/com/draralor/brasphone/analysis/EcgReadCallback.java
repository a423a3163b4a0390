package com.draralor.brasphone.analysis;

import com.draralor.brasphone.model.EcgSample;

import java.util.List;

/**
 * 读取文件的结果回调
 */
public interface EcgReadCallback {

	/**
	 * 结束读取文件
	 * 
	 * @param suc
	 *            文件是否读取成功
	 * @param samples
	 *            解析后的采样数组，读取失败参数无意义
	 */
	void onReadFinished(boolean suc, List<EcgSample> samples);

}
