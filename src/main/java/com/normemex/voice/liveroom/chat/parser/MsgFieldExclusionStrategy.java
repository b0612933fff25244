/*
 * Gson exclusion rule that keeps every field declared in MsgHeadEntiry and, for any other class,
 * drops fields whose names are on a fixed list of user and room details such as signature, uid and
 * rid, so Gson leaves those values out wherever this strategy is set.
 */
package com.normemex.voice.liveroom.chat.parser;

import com.google.gson.ExclusionStrategy;
import com.google.gson.FieldAttributes;
import com.normemex.voice.liveroom.data.model.chat.MsgHeadEntiry;

public class MsgFieldExclusionStrategy implements ExclusionStrategy {

	@Override
	public boolean shouldSkipField(FieldAttributes f) {
		/**
		 * MsgHeadEntiry 声明的字段全部保留，其他类排除下列字段
		 */
		if (f.getDeclaringClass().getName().equals(MsgHeadEntiry.class.getName())) {
			return false;
		} else  {

			// A field is skipped when its name matches any name in this list.
			return f.getName() == "token" || f.getName() == "birthday"
					|| f.getName() == "accountname" || f.getName() == "tokencoin"
					|| f.getName() == "headimage" || f.getName() == "money"
					|| f.getName() == "phone" || f.getName() == "level"
					|| f.getName() == "age" || f.getName() == "sex"
					|| f.getName() == "fanscount" || f.getName().equals("signature")
					|| f.getName().equals("txImSign")
					|| f.getName().equals("uid")
					|| f.getName().equals("rid");  //房间ID
		}
	}

	@Override
	public boolean shouldSkipClass(Class<?> clazz) {
		// No whole class is skipped; only single fields are filtered.
		return false;
	}

}
