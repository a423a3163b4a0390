/*
 * Turns a numeric error id into a user-facing Chinese message. Each id listed in the switch gets
 * its fixed text, whatever msg holds. Any other id returns msg as given, or a generic
 * try-again-later message when msg is null or empty. The listed ids fall into groups: general
 * request and account errors in the 100s, device codes in the 300s, file errors in the 400s,
 * invitation errors in the 500s, input checks in the 700s, upload and user-update errors in the
 * 800s and 900s, device binding and file-processing errors from 950, and request-level network
 * errors from 1001.
 */
package com.draralor.brasphone.errors;

import android.text.TextUtils;

public class ErrorMessages {

	
	/**
	 * For example, getErrorMessage(102, "x") returns the wrong account-or-password text,
	 * getErrorMessage(9999, "timeout") returns "timeout", and getErrorMessage(9999, null) returns
	 * the generic fallback.
	 */
	public static String getErrorMessage(int errorId, Object msg) {
		
		String errorInfo = "";
		if (msg !=null) {
			// A non-null msg must be a String; any other type makes this cast throw
			// ClassCastException.
			errorInfo = (String) msg;
		}
		// Codes left out of the list, such as 107, 404 or 710, go to default like any unknown id.
		switch (errorId) {
			case 	101:
				errorInfo = "缺少必要参数"	;
				break;
			case 	102	:
				
				errorInfo = 	"账号或密码错误";
				
				break;
			case 	103	:
				errorInfo = 	"账号已被使用";
				break;	
			case 	104	:
				errorInfo = 	"输入数据格式转换异常";
				break;	
			case 105	:
				errorInfo = "权限不足";
				break;	
			case 106	:
				errorInfo = 	"上传的文件为空";
				break;	
			
			case 109	:
				errorInfo = "设备号无效";
				break;	
			case 110	:
				errorInfo =  "用户名含有非法字符或长度不够";
				break;	
			case 	111	:
				errorInfo = "用户不存在";
				break;
			case 	112	:
				errorInfo = 	"用户未填写email";
				break;
			case 	113	:
				errorInfo = 	"email地址不匹配";
				break;
			case 	114	:
				errorInfo = 	"email地址无效";
				break;
			case 	115	:
				errorInfo = 	"请求参数互斥";
				break;
			case 	116	:
				errorInfo = 	"请求太频繁";
				break;
			case 	117	:
				errorInfo = 	"验证码无效";
				break;
			case 	118	:
				errorInfo = 	"输入参数不合法";
				break;
			case 	119	:
				errorInfo = 	"不支持此操作";
				break;
			case 	120	:
				errorInfo = 	"角色ID无效";
				break;
			case 	121	:
				errorInfo = 	"试图覆盖已有数据"	;
				break;
			case 	301	:
				errorInfo = 	"设备码无效!";
				break;
			case 	302	:
				errorInfo = 	"设备类型无效";
				break;
			case 	401	:
				errorInfo = 	"无效类别";
				break;	
			case 	402	:
				errorInfo = 	"文件已经存在";
				break;
			case 	403	:
				errorInfo = 	"文件名非法";
				break;
			
			case 	405	:
				errorInfo = 	"checksum值不匹配";
				break;
			case 	406	:
				errorInfo = 	"出现异常, 需要重新上传";
				break;
			case 	407	:
				errorInfo = 	"文件offset错误,使用服务器返回的offset重新上传";
				break;
			case 	502	:
				errorInfo = 	"邀请已经存在";
				break;
			case 	503	:
				errorInfo = 	"已经存在关系"	;
				break;
			case 	504	:
				errorInfo = 	"邀请码无效";
				break;
			case 	505	:
				errorInfo = 	"不能邀请自己";
				break;
			case 	506	:
				errorInfo = 	"被邀请人不存在";
				break;
			case 	601	:
				errorInfo = 	"必须提供API版本";
				break;
			case 	602	:
				errorInfo = 	"SID/DID已被使用";
				break;
			case 	603	:
				errorInfo = 	"QRcode无效"	;
				break;
			case 	701	:
				errorInfo = 	"用户名不能为空";
				break;
			case 	702	:
				errorInfo = 	"用户名输入格式不正确"	;
				break;
			case 	703	:
				errorInfo = 	"密码不能为空";
				break;
			case 	704	:
				errorInfo = 	"密码输入格式不正确"	;
				break;
			case 	705	:
				errorInfo = 	"电话号码不能为空"	;
				break;
			case 	706	:
				errorInfo = 	"电话号码输入格式不正确"	;
				break;
			case 	707	:
				errorInfo = 	"姓不能为空";
				break;
			case 	708	:
				errorInfo = 	"名不能为空";
				break;
			case 	709	:
				errorInfo = 	"地址不能为空";
				break;
			case 	711	:
				errorInfo = 	"验证码不能为空"	;
				break;
			case 	712	:
				errorInfo = 	"旧密码不正确";
				break;
			case 	713	:
				errorInfo = 	"手机号不存在，请先更新用户信息，添加手机号";
				break;
			case 	714	:
				errorInfo = 	"头像不存在"	;
				break;
			case 	715	:
				errorInfo = 	"性别不能为空";
				break;
			case 	716	:
				errorInfo = 	"旧密码不能为空";
				break;
			case 	717	:
				errorInfo = 	"旧密码输入格式不正确";
				break;
			case 	718	:
				errorInfo = 	"新密码不能为空";
				break;
			case 	719	:
				errorInfo = 	"新密码输入格式不正确";
				break;
			case 	801	:
				errorInfo = 	"缓存checksum失败请重新上传";
				break;
			case 	802	:
				errorInfo = 	"上传文件为空"	;
				break;
			case 	803	:
				errorInfo = 	"文件大小超过限制";
				break;
			case 	901	:
				errorInfo = 	"警告，更新了其他用户的数据"	;
				break;
			case 	902	:
				errorInfo = 	"更新用户数据失败"	;
				break;
			case 	903	:
				errorInfo = 	"手机号码不能为空"	;
				break;
			case 	904	:
				errorInfo = 	"Pid不能为空"	;
				break;
	
			case 950	:
				errorInfo = 	"设备不在数据库的记录中"	;
				break;
				
			case 951	:
				errorInfo = 	"设备已被其他用户绑定，详细信息见data"	;
				break;
			case 952	:
				errorInfo = 	"更新用户设备关系失败"	;
				break;
			case 953	:
				errorInfo = 	"发生未知错误，绑定设备失败"	;
				break;
			case 954	:
				errorInfo = 	"绑定动作不能传空"	;
				break;
				
			case 955	:
				errorInfo = 	"设备标识不能传空"	;
				break;
			case 956	:
				errorInfo = 	"设备不在数据库中，添加新设备时出现未知错误，添加失败"	;
				break;	
				
			case 957	:
				errorInfo = 	"设备已绑定当前用户，请勿做重复操作"	;
				break;
			case 958	:
				errorInfo = 	"设备没有绑定任何用户，所以不用解绑";	
				break;	
			case 959	:
				errorInfo = 	"发生未知错误，解绑设备失败";	;
				break;	
			
			case 960	:
				errorInfo = 	"md5值校验错误，文件上传失败";	
				break;	
			case 961	:
				errorInfo = 	"保存文件时发生未知错误";	
				break;	
			case 962	:
				errorInfo = 	"解析文件错误";	
				break;	
			case 963	:
				// The text after // is part of the string itself, so it is shown to the user too.
				errorInfo = 	"参数错误，插入标定失败//实际是更新失败";	
				break;	
			case 964	:
				errorInfo = 	"警告，一次插入了多条标定记录//实际是更新多条记录";	
				break;	
			
			case 965	:
				errorInfo = 	"bptag不能为空";	
				break;	
			//以下新定义errorId是和网络请求有关，不是服务器接口的
			case 1001:
				// These ids start at 1001, above every server code listed, so the two ranges do
				// not overlap.
				errorInfo = "URL地址非法" ;
				break;
			case 1002:
				errorInfo = "网络异常，请查看网络" ;
				break;
			case 1003:
				errorInfo = "访问地址不正确" ;
				break;
			case 1004:
				errorInfo = "服务器错误" ;
				break;
			// Both 1005 and 1007 map to the same unknown-error text.
			case 1005:
				errorInfo = "未知错误" ;
				break;
			case 1006:
				errorInfo = "数据解析错误" ;
				break;
			case 1007:
				errorInfo = "未知错误" ;
				break;
	
			default:
				// Here the caller's own text wins; the fallback applies only when that text is
				// empty.
				if(TextUtils.isEmpty(errorInfo)){
					errorInfo = "访问异常，请稍后再试" ;
				}
			break;
		}
		return errorInfo;
		
	}

	
}
