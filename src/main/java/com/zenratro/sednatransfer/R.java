package com.zenratro.sednatransfer;

public final class R {
	public static final class anim {
		public static final int left_slide_in=0x7f090000;
		public static final int left_slide_out=0x7f090001;
		public static final int right_slide_in=0x7f090002;
		public static final int right_slide_out=0x7f090003;
	}
	public static final class dimen {
		public static final int activity_horizontal_margin=0x7f020000;
		public static final int activity_vertical_margin=0x7f020001;
	}
	public static final class drawable {
		public static final int ab_bottom_solid_=0x7f030000;
		public static final int actionbar_tab_indicator=0x7f030001;
		public static final int background=0x7f030002;
		public static final int btn_cab_done_default_=0x7f030003;
		public static final int buttondetail=0x7f030004;
		public static final int buttonexpand=0x7f030005;
		public static final int buttongreen=0x7f030006;
		public static final int buttonsettings=0x7f030007;
		public static final int ic_action_collapse=0x7f030008;
		public static final int ic_action_date=0x7f030009;
		public static final int ic_action_expand=0x7f03000a;
		public static final int ic_action_next_item_white=0x7f03000b;
		public static final int ic_action_refresh=0x7f03000c;
		public static final int ic_action_save=0x7f03000d;
		public static final int ic_action_settings=0x7f03000e;
		public static final int ic_action_settings1=0x7f03000f;
		public static final int ic_launcher=0x7f030010;
		public static final int list=0x7f030011;
		public static final int logo=0x7f030012;
		public static final int password=0x7f030013;
		public static final int row_divider=0x7f030014;
		public static final int row_divider_green=0x7f030015;
		public static final int tab_selected_=0x7f030016;
		public static final int tab_selected_focused_=0x7f030017;
		public static final int tab_selected_pressed_=0x7f030018;
		public static final int tab_unselected_=0x7f030019;
		public static final int tab_unselected_focused_=0x7f03001a;
		public static final int tab_unselected_pressed_=0x7f03001b;
		public static final int user=0x7f03001c;
	}
	public static final class id {
		public static final int RelativeLayout01=0x7f040000;
		public static final int ScrollView01=0x7f040001;
		public static final int action_datepicker=0x7f040002;
		public static final int action_refresh=0x7f040003;
		public static final int action_save=0x7f040004;
		public static final int action_settings=0x7f040005;
		public static final int action_signout=0x7f040006;
		public static final int button01=0x7f040007;
		public static final int button02=0x7f040008;
		public static final int checkBox=0x7f040009;
		public static final int checkCustomer=0x7f04000a;
		public static final int editText=0x7f04000b;
		public static final int editText1=0x7f04000c;
		public static final int editText2=0x7f04000d;
		public static final int imageView1=0x7f04000e;
		public static final int imageView2=0x7f04000f;
		public static final int linearCustomer=0x7f040010;
		public static final int linearlayout=0x7f040011;
		public static final int listView=0x7f040012;
		public static final int progressBar=0x7f040013;
		public static final int relativeLayout=0x7f040014;
		public static final int relativeLayout1=0x7f040015;
		public static final int relativeLayout2=0x7f040016;
		public static final int relativelayout=0x7f040017;
		public static final int spinner=0x7f040018;
		public static final int switch1=0x7f040019;
		public static final int textDutyCode=0x7f04001a;
		public static final int textFromRegion=0x7f04001b;
		public static final int textGroupCode=0x7f04001c;
		public static final int textGuide=0x7f04001d;
		public static final int textInfoDate=0x7f04001e;
		public static final int textInfoGuide=0x7f04001f;
		public static final int textInfoRemark=0x7f040020;
		public static final int textMeetingDateTime=0x7f040021;
		public static final int textMeetingPlace=0x7f040022;
		public static final int textPickUpTime=0x7f040023;
		public static final int textPlate=0x7f040024;
		public static final int textTableNo=0x7f040025;
		public static final int textToRegion=0x7f040026;
		public static final int textTourName=0x7f040027;
		public static final int textTourVehicleRemark=0x7f040028;
		public static final int textTransferType=0x7f040029;
		public static final int textVers=0x7f04002a;
		public static final int textView=0x7f04002b;
		public static final int textView1=0x7f04002c;
		public static final int textView10=0x7f04002d;
		public static final int textView11=0x7f04002e;
		public static final int textView12=0x7f04002f;
		public static final int textView13=0x7f040030;
		public static final int textView14=0x7f040031;
		public static final int textView2=0x7f040032;
		public static final int textView20=0x7f040033;
		public static final int textView21=0x7f040034;
		public static final int textView22=0x7f040035;
		public static final int textView23=0x7f040036;
		public static final int textView3=0x7f040037;
		public static final int textView30=0x7f040038;
		public static final int textView31=0x7f040039;
		public static final int textView4=0x7f04003a;
		public static final int textView41=0x7f04003b;
		public static final int textView42=0x7f04003c;
		public static final int textView43=0x7f04003d;
		public static final int textView44=0x7f04003e;
		public static final int textView5=0x7f04003f;
		public static final int textView6=0x7f040040;
		public static final int textView7=0x7f040041;
		public static final int textView8=0x7f040042;
		public static final int textView9=0x7f040043;
	}
	public static final class layout {
		public static final int activity_list=0x7f050000;
		public static final int activity_main=0x7f050001;
		public static final int activity_settings=0x7f050002;
		public static final int list2_row=0x7f050003;
		public static final int list3_row=0x7f050004;
		public static final int list_row=0x7f050005;
		public static final int main_row=0x7f050006;
		public static final int splash_screen=0x7f050007;
		public static final int tab=0x7f050008;
	}
	public static final class menu {
		public static final int list=0x7f060000;
		public static final int main=0x7f060001;
		public static final int settings=0x7f060002;
	}
	public static final class string {
		public static final int Voucher=0x7f070000;
		public static final int aciklama=0x7f070001;
		public static final int action_settings=0x7f070002;
		public static final int app_name=0x7f070003;
		public static final int aracbilgileri=0x7f070004;
		public static final int arrival=0x7f070005;
		public static final int ayarlarsifrehatasi=0x7f070006;
		public static final int ayarlarsifresi=0x7f070007;
		public static final int bebek=0x7f070008;
		public static final int benihatirla=0x7f070009;
		public static final int biletno=0x7f07000a;
		public static final int bulusmabilgileri=0x7f07000b;
		public static final int carplate=0x7f07000c;
		public static final int cocuk=0x7f07000d;
		public static final int departure=0x7f07000e;
		public static final int dil=0x7f07000f;
		public static final int english=0x7f070010;
		public static final int esnaflar=0x7f070011;
		public static final int geldi=0x7f070012;
		public static final int gelmedi=0x7f070013;
		public static final int groupcode=0x7f070014;
		public static final int guide=0x7f070015;
		public static final int hata=0x7f070016;
		public static final int infodate=0x7f070017;
		public static final int infoguide=0x7f070018;
		public static final int internetbaglantihatasi=0x7f070019;
		public static final int kaydedildi=0x7f07001a;
		public static final int kaydet=0x7f07001b;
		public static final int kayityapilirkenhata=0x7f07001c;
		public static final int kodu=0x7f07001d;
		public static final int kullaniciadi=0x7f07001e;
		public static final int lutfenbekleyiniz=0x7f07001f;
		public static final int magazalar=0x7f070020;
		public static final int meetingdate=0x7f070021;
		public static final int meetingplace=0x7f070022;
		public static final int odano=0x7f070023;
		public static final int operationcode=0x7f070024;
		public static final int operatoradi=0x7f070025;
		public static final int oteller=0x7f070026;
		public static final int oturumac=0x7f070027;
		public static final int oturumukapat=0x7f070028;
		public static final int parola=0x7f070029;
		public static final int pax=0x7f07002a;
		public static final int paxbilgileri=0x7f07002b;
		public static final int plaka=0x7f07002c;
		public static final int remark=0x7f07002d;
		public static final int shared_preferences=0x7f07002e;
		public static final int sifrehatasi=0x7f07002f;
		public static final int tableno=0x7f070030;
		public static final int tarih=0x7f070031;
		public static final int tdrehberi=0x7f070032;
		public static final int toplam=0x7f070033;
		public static final int transfertyoe=0x7f070034;
		public static final int turkce=0x7f070035;
		public static final int url=0x7f070036;
		public static final int uyari=0x7f070037;
		public static final int yenile=0x7f070038;
		public static final int yetiskin=0x7f070039;
		public static final int yolcubulunmuyor=0x7f07003a;
	}
	public static final class style {
		public static final int AppTheme=0x7f080000;
		public static final int CustomActionBarTheme=0x7f080001;
		public static final int MyActionBarTabs=0x7f080002;
	}
}
