package com.telmevex.car.view2d.skill;

final class GuideStepListener2 extends GuideStepListener1{
	
	GuideStepListener2(ToolsEnhance enhance){
		super(enhance);
	}
}
