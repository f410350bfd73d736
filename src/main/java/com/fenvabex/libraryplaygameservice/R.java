package com.fenvabex.libraryplaygameservice;

public final class R
{
	private R()
	{
	}

	public static final class string
	{
		private string()
		{
		}

		public static int achievement = 2131951645;
		public static int achievement_arrogant_toast_text = 2131951646;
		public static int achievement_humble_toast_text = 2131951647;
		public static int achievement_leet_toast_text = 2131951648;
		public static int achievement_prime_toast_text = 2131951649;
		public static int achievements_exception = 2131951650;
		public static int back = 2131951761;
		public static int choose_difficulty = 2131951836;
		public static int clear = 2131951837;
		public static int digit0 = 2131951906;
		public static int digit1 = 2131951907;
		public static int digit2 = 2131951908;
		public static int digit3 = 2131951909;
		public static int digit4 = 2131951910;
		public static int digit5 = 2131951911;
		public static int digit6 = 2131951912;
		public static int digit7 = 2131951913;
		public static int digit8 = 2131951914;
		public static int digit9 = 2131951915;
		public static int easy = 2131951934;
		public static int easy_mode_explanation = 2131951935;
		public static int friends_title = 2131952015;
		public static int game_services_project_id = 2131952043;
		public static int hard = 2131952060;
		public static int hard_mode_explanation = 2131952061;
		public static int initial_input = 2131952065;
		public static int leaderboards_exception = 2131952069;
		public static int ok = 2131952254;
		public static int players_exception = 2131952278;
		public static int see_your_progress = 2131952342;
		public static int show_achievements = 2131952344;
		public static int show_friends = 2131952345;
		public static int show_leaderboards = 2131952346;
		public static int sign_in_to_upload_this_score = 2131952349;
		public static int sign_in_why = 2131952350;
		public static int sign_out = 2131952351;
		public static int signed_out_greeting = 2131952352;
		public static int signin_other_error = 2131952353;
		public static int status_exception_error = 2131952357;
		public static int title_activity_main = 2131952372;
		public static int what_score_do_you_deserve = 2131952540;
		public static int you_are_signed_in = 2131952542;
		public static int you_win = 2131952543;
		public static int your_progress_will_be_uploaded = 2131952544;
	}
}
