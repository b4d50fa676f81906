package be.dralalin.gears3k;

public final class R {
	private R() {}
	public static final class color {
		public static int black=0x7f050021;
		public static int fond_app=0x7f05003d;
		public static int dralalin_teal=0x7f05005e;
		public static int dralalin_teal_fonce=0x7f05005f;
		public static int white=0x7f05006a;
		private color() {}
	}
	public static final class drawable {
		public static int ic_launcher_background=0x7f070072;
		public static int ic_launcher_foreground=0x7f070073;
		public static int logo_gears=0x7f070074;
		public static int logo_dralalin=0x7f070075;
		private drawable() {}
	}
	public static final class mipmap {
		public static int ic_launcher=0x7f0c0000;
		public static int ic_launcher_round=0x7f0c0001;
		private mipmap() {}
	}
	public static final class string {
		public static int app_name=0x7f0d001e;
		private string() {}
	}
	public static final class style {
		public static int Theme_GeARS3K=0x7f0e010e;
		private style() {}
	}
	public static final class xml {
		public static int backup_rules=0x7f100000;
		public static int data_extraction_rules=0x7f100001;
		public static int file_paths=0x7f100002;
		public static int network_security_config=0x7f100003;
		public static int nfc_tech_filter=0x7f100004;
		private xml() {}
	}
}
