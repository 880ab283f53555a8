package com.garledor.taofu.bean.param;

public class ParamLarber {
    public int Id;//标签Id
    public int LabelId;
    /**
     * Boxed Long, so it can be left null.
     */
    public Long FuHao;//付号(需本机不用输入，用作“房号”，值如“0200”)
    public String LabelType;//标签类型（注意：编辑标签时不能修改标签类型！修改后数据会无法保存）
    public String Describe;//标签描述，标签类型为文字、长文字时必传
    public String PictureData;//	标签类型为录音、链接等其他类型时必传
    /**
     * Label ids joined by commas.
     */
    public String LabelIds;
}
