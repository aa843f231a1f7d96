/*
 * Marks the selected tab text in a navigation row: the TextView at index num turns #FC8E24 and
 * every other one takes the platform background_dark color, so a num outside the list leaves none
 * highlighted.
 */
package com.example.technicianmatter.tools;

import android.annotation.SuppressLint;
import android.graphics.Color;
import android.widget.TextView;

import java.util.List;

public class TextChangeColor {

    /**
     * 判断顶部导航条字的颜色变化
     * @param tViewList 集合
     * @param num 选中值
     */
	@SuppressLint("ResourceAsColor") 
	public static void changeTextColor(List<TextView> tViewList , int num){
    	for(int i = 0;i<tViewList.size();i++){
    		if(num == i){
    			tViewList.get(i).setTextColor(Color.parseColor("#FC8E24"));
    		}else{
    			tViewList.get(i).setTextColor(tViewList.get(i).getResources().getColor(android.R.color.background_dark));
    		}
    	}
    }

}
