/*
 * Maps a StoreType to a new store-specific IIAP implementation, then logs the library version with
 * the created object's store type and store version. A null argument returns null with no logging.
 * Each store is tested in its own if, not an else-if chain, so whichever branch matches last sets
 * the result.
 */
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
		// Stays null when type is null, so a null argument comes back as null.
		IIAP iap = null;
		
		if (null != type)
		{
			if (type.equals(StoreType.GooglePlay))
			{
				iap = new GooglePlayIAP();
			}
			
			if (type.equals(StoreType.NMPay))
			{
				iap = new NMPayIAP();
			}

			if (type.equals(StoreType.TStore))
			{
				iap = new TStoreIAP();
			}
			
			if (type.equals(StoreType.NStore))
			{
				iap = new NStoreIAP();
			}
			
			if (type.equals(StoreType.Cayenne))
			{
				iap = new CayenneIAP();
			}
			
			// The else branch runs for every type except True, and TDP there also produces a
			// TrueIAP.
			if (type.equals(StoreType.True))
			{
				iap = new TrueIAP();
			}
			else
			{
				if (type.equals(StoreType.TDP))
				{
					iap = new TrueIAP();
				}		
			}
			
			if (type.equals(StoreType.FET))
			{
				iap = new FetIAP();
			}
			
			if (type.equals(StoreType.Dummy))
			{
				iap = new DummyIAP();
			}

			if (type.equals(StoreType.OneTwoCall))
			{
				iap = new OTCallIAP();
			}

			if (type.equals(StoreType.TrueMoney))
			{
				iap = new TMoneyIAP();
			}
			
			if (type.equals(StoreType.MOLWallet))
			{
				iap = new MOLWalletIAP();
			}
			
			if (type.equals(StoreType.KakaoMarket))
			{
				iap = new KakaoMarketIAP();
			}

			if (type.equals(StoreType.Amazon))
			{
				iap = new AmazonIAP();
			}

			if (type.equals(StoreType.FunnApp))
			{
				iap = new FunAppIAP();
			}
			
			// Both the name and the version in this line come from the created object's
			// getStoreType(). For TDP that is whatever TrueIAP reports, not the TDP argument.
			Log.i("Factory", "ZalvovanS.IAP.AOS_v" + IAP.getVersion() + " - " + iap.getStoreType()
					.toString() + "_" + iap.getStoreType().getVersion());
		}
		
		return iap;
	}
}
