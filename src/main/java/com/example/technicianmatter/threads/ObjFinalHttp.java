/*
 * Keeps one lazily created FinalHttp client, which both request helpers fetch through getFinalHttp
 * so that all their requests share it.
 */
package com.example.technicianmatter.threads;

import net.tsz.afinal.FinalHttp;

/**
 * 用于管理请求网络是的FinalHttp实体对象
 */
public class ObjFinalHttp extends FinalHttp {
    private static ObjFinalHttp instance = null;

    private ObjFinalHttp(){

    }

    public static ObjFinalHttp getFinalHttp(){
        if(instance == null){
            instance = new ObjFinalHttp();
        }
        return  instance;
    }
}
