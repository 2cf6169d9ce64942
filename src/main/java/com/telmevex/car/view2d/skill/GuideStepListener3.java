package com.telmevex.car.view2d.skill;

final class GuideStepListener3 extends GuideStepListener1{
	
	GuideStepListener3(ToolsEnhance enhance){
		super(enhance);
	}
}
