package net.zalvovan.m.billing.raven.impl.factory;

import android.util.Log;

import net.zalvovan.m.billing.raven.IIAP;
import net.zalvovan.m.billing.raven.impl.DummyIAP;
import net.zalvovan.m.billing.raven.impl.google.GooglePlayIAP;
import net.zalvovan.m.billing.raven.impl.kr.KakaoMarketIAP;
import net.zalvovan.m.billing.raven.impl.kr.NMPayIAP;
import net.zalvovan.m.billing.raven.impl.kr.NStoreIAP;
import net.zalvovan.m.billing.raven.impl.kr.TStoreIAP;
import net.zalvovan.m.billing.raven.impl.th.OTCallIAP;
import net.zalvovan.m.billing.raven.impl.th.TMoneyIAP;
import net.zalvovan.m.billing.raven.impl.th.TrueIAP;
import net.zalvovan.m.billing.raven.impl.tw.CayenneIAP;
import net.zalvovan.m.billing.raven.impl.tw.FetIAP;
import net.zalvovan.m.billing.raven.impl.tw.FunAppIAP;
import net.zalvovan.m.billing.raven.impl.tw.MOLWalletIAP;
import net.zalvovan.m.billing.raven.impl.us.AmazonIAP;
import net.zalvovan.m.billing.raven.refer.IAP;
import net.zalvovan.m.billing.raven.refer.StoreType;

/**
 * Factory 클래스
 */
public class IAPFactory 
{	
	/**
	 * 생성 매소드
	 * @param type IAP 객체 생성을 위한 파라미터
	 */
	public static IIAP create(StoreType type)
	{
		// Stays null when type is null; then nothing is logged and null is returned to the caller.
		IIAP iap = null;
		
		if (null != type)
		{
			// Each store is tested with its own if rather than else-if, so a later match would
			// overwrite an earlier one. Because type equals only one StoreType, at most one branch
			// assigns iap.
			boolean flag = type.equals(StoreType.GooglePlay);
			
			if (true == flag)
			{
				iap = new GooglePlayIAP();
			}
			
			flag = type.equals(StoreType.NMPay);
			
			if (true == flag)
			{
				iap = new NMPayIAP();
			}

			flag = type.equals(StoreType.TStore);

			if (true == flag)
			{
				iap = new TStoreIAP();
			}
			
			flag = type.equals(StoreType.NStore);
			
			if (true == flag)
			{
				iap = new NStoreIAP();
			}
			
			flag = type.equals(StoreType.Cayenne);
			
			if (true == flag)
			{
				iap = new CayenneIAP();
			}
			
			flag = type.equals(StoreType.True);
			
			boolean secondFlag;
			
			if (true == flag)
			{
				iap = new TrueIAP();
			}
			else
			{
				// TDP is served by the same TrueIAP implementation as True.
				secondFlag = type.equals(StoreType.TDP);
				
				if (true == secondFlag)
				{
					iap = new TrueIAP();
				}		
			}
			
			// secondFlag is reassigned here, so from this point it reflects only the FET test.
			secondFlag = type.equals(StoreType.FET);
			
			if (true == secondFlag)
			{
				iap = new FetIAP();
			}
			
			final boolean dummyFlag = type.equals(StoreType.Dummy);

			if (true == dummyFlag)
			{
				iap = new DummyIAP();
			}

			final boolean otCallFlag = type.equals(StoreType.OneTwoCall);

			if (true == otCallFlag)
			{
				iap = new OTCallIAP();
			}

			final boolean tMoneyFlag = type.equals(StoreType.TrueMoney);

			if (true == tMoneyFlag)
			{
				iap = new TMoneyIAP();
			}
			
			final boolean molFlag = type.equals(StoreType.MOLWallet);
			
			if (true == molFlag)
			{
				iap = new MOLWalletIAP();
			}
			
			final boolean kakaoFlag = type.equals(StoreType.KakaoMarket);
			
			if (true == kakaoFlag)
			{
				iap = new KakaoMarketIAP();
			}

			final boolean amazonFlag = type.equals(StoreType.Amazon);

			if (true == amazonFlag)
			{
				iap = new AmazonIAP();
			}

			final boolean funnappFlag = type.equals(StoreType.FunnApp);

			if (true == funnappFlag)
			{
				iap = new FunAppIAP();
			}
			
			// Store type and version are read from the created object, not from the type argument.
			// For TDP they are whatever TrueIAP reports.
			Log.i("Factory", "ZalvovanS.IAP.AOS_v" + IAP.getVersion() + " - " + iap.getStoreType()
					.toString() + "_" + iap.getStoreType().getVersion());
		}
		
		return iap;
	}
}
