package app.quiz;

/**
 * Table of drawable resource IDs as plain int fields. The class is abstract and declares no
 * instance members, so it is only read statically and never instantiated directly. Each value is
 * an Android-style 0xPPTTEEEE ID: package byte 0x7F, type byte 0x08 and a 16-bit entry index.
 */
public abstract class DrawableIds {
    /**
     * The hex suffix of every field name is its value written in hex, so the two must change
     * together. Here 0x7F080068 = 0x7F080000 (2131230720) + 0x68 (104) = 2131230824.
     */
    public static int DRAWABLE_7F080068 = 2131230824;
    /**
     * Same rule again: 0x7F0800A2 = 2131230720 + 162 = 2131230882. Any value that breaks this rule
     * no longer matches the ID its name states.
     */
    public static int DRAWABLE_7F0800A2 = 2131230882;
    public static int DRAWABLE_7F0800DD = 2131230941;
    public static int DRAWABLE_7F080145 = 2131231045;
    public static int DRAWABLE_7F08017D = 2131231101;
    public static int DRAWABLE_7F0801E0 = 2131231200;
    public static int DRAWABLE_7F080235 = 2131231285;
    public static int DRAWABLE_7F080299 = 2131231385;
    public static int DRAWABLE_7F08030A = 2131231498;
    public static int DRAWABLE_7F080351 = 2131231569;
    /**
     * Fields run in interleaved groups of ten rather than in entry order. No field reads another,
     * so the textual order, which is also the static initializer order, has no effect on any
     * value.
     */
    public static int DRAWABLE_7F080069 = 2131230825;
    public static int DRAWABLE_7F0800A3 = 2131230883;
    public static int DRAWABLE_7F0800DE = 2131230942;
    public static int DRAWABLE_7F080146 = 2131231046;
    public static int DRAWABLE_7F08017E = 2131231102;
    public static int DRAWABLE_7F0801E1 = 2131231201;
    public static int DRAWABLE_7F080236 = 2131231286;
    public static int DRAWABLE_7F08029A = 2131231386;
    public static int DRAWABLE_7F08030B = 2131231499;
    public static int DRAWABLE_7F080352 = 2131231570;
    public static int DRAWABLE_7F08006A = 2131230826;
    public static int DRAWABLE_7F0800A4 = 2131230884;
    public static int DRAWABLE_7F0800DF = 2131230943;
    public static int DRAWABLE_7F080147 = 2131231047;
    public static int DRAWABLE_7F08017F = 2131231103;
    public static int DRAWABLE_7F0801E2 = 2131231202;
    /**
     * Neighbouring fields need not hold consecutive entries. 0x7F08023A sits after 0x7F080236, and
     * 0x23A = 570 gives 2131230720 + 570 = 2131231290.
     */
    public static int DRAWABLE_7F08023A = 2131231290;
    public static int DRAWABLE_7F08029B = 2131231387;
    public static int DRAWABLE_7F08030C = 2131231500;
    public static int DRAWABLE_7F080353 = 2131231571;
    public static int DRAWABLE_7F08006B = 2131230827;
    public static int DRAWABLE_7F0800A7 = 2131230887;
    public static int DRAWABLE_7F0800E0 = 2131230944;
    public static int DRAWABLE_7F080148 = 2131231048;
    public static int DRAWABLE_7F080180 = 2131231104;
    public static int DRAWABLE_7F0801E3 = 2131231203;
    public static int DRAWABLE_7F08023D = 2131231293;
    public static int DRAWABLE_7F08029C = 2131231388;
    public static int DRAWABLE_7F08030D = 2131231501;
    public static int DRAWABLE_7F080354 = 2131231572;
    public static int DRAWABLE_7F08006C = 2131230828;
    public static int DRAWABLE_7F0800A8 = 2131230888;
    public static int DRAWABLE_7F0800E1 = 2131230945;
    public static int DRAWABLE_7F080149 = 2131231049;
    public static int DRAWABLE_7F080181 = 2131231105;
    public static int DRAWABLE_7F0801E4 = 2131231204;
    public static int DRAWABLE_7F08023E = 2131231294;
    public static int DRAWABLE_7F08029D = 2131231389;
    public static int DRAWABLE_7F08030E = 2131231502;
    public static int DRAWABLE_7F080355 = 2131231573;
    public static int DRAWABLE_7F08006D = 2131230829;
    public static int DRAWABLE_7F0800A9 = 2131230889;
    public static int DRAWABLE_7F0800E2 = 2131230946;
    public static int DRAWABLE_7F08014A = 2131231050;
    public static int DRAWABLE_7F080182 = 2131231106;
    public static int DRAWABLE_7F0801E5 = 2131231205;
    public static int DRAWABLE_7F08023F = 2131231295;
    public static int DRAWABLE_7F08029E = 2131231390;
    public static int DRAWABLE_7F08030F = 2131231503;
    public static int DRAWABLE_7F080356 = 2131231574;
    public static int DRAWABLE_7F08006E = 2131230830;
    public static int DRAWABLE_7F0800AA = 2131230890;
    public static int DRAWABLE_7F0800E3 = 2131230947;
    public static int DRAWABLE_7F08014C = 2131231052;
    public static int DRAWABLE_7F080183 = 2131231107;
    public static int DRAWABLE_7F0801E6 = 2131231206;
    public static int DRAWABLE_7F080240 = 2131231296;
    public static int DRAWABLE_7F0802A0 = 2131231392;
    public static int DRAWABLE_7F080310 = 2131231504;
    public static int DRAWABLE_7F080357 = 2131231575;
    public static int DRAWABLE_7F08006F = 2131230831;
    public static int DRAWABLE_7F0800AB = 2131230891;
    public static int DRAWABLE_7F0800E4 = 2131230948;
    public static int DRAWABLE_7F08014D = 2131231053;
    public static int DRAWABLE_7F080184 = 2131231108;
    public static int DRAWABLE_7F0801E7 = 2131231207;
    public static int DRAWABLE_7F080243 = 2131231299;
    public static int DRAWABLE_7F0802A1 = 2131231393;
    public static int DRAWABLE_7F080313 = 2131231507;
    public static int DRAWABLE_7F080358 = 2131231576;
    public static int DRAWABLE_7F080070 = 2131230832;
    public static int DRAWABLE_7F0800AC = 2131230892;
    public static int DRAWABLE_7F0800E5 = 2131230949;
    public static int DRAWABLE_7F08014E = 2131231054;
    public static int DRAWABLE_7F080185 = 2131231109;
    public static int DRAWABLE_7F0801E8 = 2131231208;
    public static int DRAWABLE_7F080244 = 2131231300;
    public static int DRAWABLE_7F0802A2 = 2131231394;
    public static int DRAWABLE_7F080314 = 2131231508;
    public static int DRAWABLE_7F080359 = 2131231577;
    public static int DRAWABLE_7F080071 = 2131230833;
    public static int DRAWABLE_7F0800AE = 2131230894;
    public static int DRAWABLE_7F0800E6 = 2131230950;
    public static int DRAWABLE_7F08014F = 2131231055;
    public static int DRAWABLE_7F080186 = 2131231110;
    public static int DRAWABLE_7F0801E9 = 2131231209;
    public static int DRAWABLE_7F080247 = 2131231303;
    public static int DRAWABLE_7F0802A3 = 2131231395;
    public static int DRAWABLE_7F080315 = 2131231509;
    public static int DRAWABLE_7F08035A = 2131231578;
    public static int DRAWABLE_7F080072 = 2131230834;
    public static int DRAWABLE_7F0800AF = 2131230895;
    public static int DRAWABLE_7F0800E7 = 2131230951;
    public static int DRAWABLE_7F080150 = 2131231056;
    public static int DRAWABLE_7F080187 = 2131231111;
    public static int DRAWABLE_7F0801EA = 2131231210;
    public static int DRAWABLE_7F080248 = 2131231304;
    public static int DRAWABLE_7F0802A4 = 2131231396;
    public static int DRAWABLE_7F080316 = 2131231510;
    public static int DRAWABLE_7F08035B = 2131231579;
    public static int DRAWABLE_7F080073 = 2131230835;
    public static int DRAWABLE_7F0800B0 = 2131230896;
    public static int DRAWABLE_7F0800E8 = 2131230952;
    public static int DRAWABLE_7F080151 = 2131231057;
    public static int DRAWABLE_7F080188 = 2131231112;
    public static int DRAWABLE_7F0801EC = 2131231212;
    public static int DRAWABLE_7F080249 = 2131231305;
    public static int DRAWABLE_7F0802A5 = 2131231397;
    public static int DRAWABLE_7F080317 = 2131231511;
    public static int DRAWABLE_7F08035D = 2131231581;
    public static int DRAWABLE_7F080074 = 2131230836;
    public static int DRAWABLE_7F0800B1 = 2131230897;
    public static int DRAWABLE_7F0800EA = 2131230954;
    public static int DRAWABLE_7F080152 = 2131231058;
    public static int DRAWABLE_7F080189 = 2131231113;
    public static int DRAWABLE_7F0801EF = 2131231215;
    public static int DRAWABLE_7F08024A = 2131231306;
    public static int DRAWABLE_7F0802A7 = 2131231399;
    public static int DRAWABLE_7F080318 = 2131231512;
    public static int DRAWABLE_7F08035E = 2131231582;
    public static int DRAWABLE_7F080075 = 2131230837;
    public static int DRAWABLE_7F0800B2 = 2131230898;
    /**
     * The entry uses the full low 16 bits. 0xF9 = 249, so 0x7F0800F9 = 2131230969. Read the suffix
     * as hex, not decimal.
     */
    public static int DRAWABLE_7F0800F9 = 2131230969;
    public static int DRAWABLE_7F080153 = 2131231059;
    public static int DRAWABLE_7F08018A = 2131231114;
    public static int DRAWABLE_7F0801F0 = 2131231216;
    public static int DRAWABLE_7F08024B = 2131231307;
    public static int DRAWABLE_7F0802A8 = 2131231400;
    public static int DRAWABLE_7F080319 = 2131231513;
    public static int DRAWABLE_7F08035F = 2131231583;
    public static int DRAWABLE_7F080076 = 2131230838;
    public static int DRAWABLE_7F0800B3 = 2131230899;
    public static int DRAWABLE_7F0800FA = 2131230970;
    public static int DRAWABLE_7F080154 = 2131231060;
    public static int DRAWABLE_7F08018B = 2131231115;
    public static int DRAWABLE_7F0801F1 = 2131231217;
    public static int DRAWABLE_7F08024C = 2131231308;
    public static int DRAWABLE_7F0802AA = 2131231402;
    public static int DRAWABLE_7F08031A = 2131231514;
    public static int DRAWABLE_7F080360 = 2131231584;
    public static int DRAWABLE_7F080077 = 2131230839;
    public static int DRAWABLE_7F0800B4 = 2131230900;
    public static int DRAWABLE_7F0800FE = 2131230974;
    public static int DRAWABLE_7F080155 = 2131231061;
    public static int DRAWABLE_7F08018C = 2131231116;
    public static int DRAWABLE_7F0801F2 = 2131231218;
    public static int DRAWABLE_7F08024D = 2131231309;
    public static int DRAWABLE_7F0802AB = 2131231403;
    public static int DRAWABLE_7F08031B = 2131231515;
    public static int DRAWABLE_7F080361 = 2131231585;
    public static int DRAWABLE_7F080079 = 2131230841;
    public static int DRAWABLE_7F0800B6 = 2131230902;
    public static int DRAWABLE_7F0800FF = 2131230975;
    public static int DRAWABLE_7F080156 = 2131231062;
    public static int DRAWABLE_7F08018D = 2131231117;
    public static int DRAWABLE_7F0801F3 = 2131231219;
    public static int DRAWABLE_7F08024E = 2131231310;
    public static int DRAWABLE_7F0802AC = 2131231404;
    public static int DRAWABLE_7F08031C = 2131231516;
    public static int DRAWABLE_7F080363 = 2131231587;
    public static int DRAWABLE_7F08007A = 2131230842;
    public static int DRAWABLE_7F0800B7 = 2131230903;
    /**
     * Crossing into entries above 0xFF changes only the decimal tail: 0x100 = 256 gives 0x7F080100
     * = 2131230976.
     */
    public static int DRAWABLE_7F080100 = 2131230976;
    public static int DRAWABLE_7F080157 = 2131231063;
    public static int DRAWABLE_7F08018E = 2131231118;
    public static int DRAWABLE_7F0801F4 = 2131231220;
    public static int DRAWABLE_7F080253 = 2131231315;
    public static int DRAWABLE_7F0802B7 = 2131231415;
    public static int DRAWABLE_7F08031D = 2131231517;
    public static int DRAWABLE_7F080366 = 2131231590;
    public static int DRAWABLE_7F08007B = 2131230843;
    public static int DRAWABLE_7F0800B8 = 2131230904;
    public static int DRAWABLE_7F080101 = 2131230977;
    public static int DRAWABLE_7F080158 = 2131231064;
    public static int DRAWABLE_7F08018F = 2131231119;
    public static int DRAWABLE_7F0801F5 = 2131231221;
    public static int DRAWABLE_7F080254 = 2131231316;
    public static int DRAWABLE_7F0802B8 = 2131231416;
    public static int DRAWABLE_7F08031E = 2131231518;
    public static int DRAWABLE_7F080367 = 2131231591;
    public static int DRAWABLE_7F08007C = 2131230844;
    public static int DRAWABLE_7F0800B9 = 2131230905;
    public static int DRAWABLE_7F080102 = 2131230978;
    public static int DRAWABLE_7F08015A = 2131231066;
    public static int DRAWABLE_7F080190 = 2131231120;
    public static int DRAWABLE_7F0801F6 = 2131231222;
    public static int DRAWABLE_7F080255 = 2131231317;
    /**
     * 0x2D0 = 720, so 0x7F0802D0 = 2131230720 + 720 = 2131231440.
     */
    public static int DRAWABLE_7F0802D0 = 2131231440;
    public static int DRAWABLE_7F08031F = 2131231519;
    public static int DRAWABLE_7F080368 = 2131231592;
    public static int DRAWABLE_7F08007D = 2131230845;
    public static int DRAWABLE_7F0800BC = 2131230908;
    public static int DRAWABLE_7F080103 = 2131230979;
    public static int DRAWABLE_7F08015B = 2131231067;
    public static int DRAWABLE_7F080191 = 2131231121;
    public static int DRAWABLE_7F0801F7 = 2131231223;
    public static int DRAWABLE_7F080256 = 2131231318;
    public static int DRAWABLE_7F0802D1 = 2131231441;
    public static int DRAWABLE_7F080320 = 2131231520;
    public static int DRAWABLE_7F080369 = 2131231593;
    public static int DRAWABLE_7F08007E = 2131230846;
    public static int DRAWABLE_7F0800BD = 2131230909;
    public static int DRAWABLE_7F080104 = 2131230980;
    public static int DRAWABLE_7F08015C = 2131231068;
    public static int DRAWABLE_7F080192 = 2131231122;
    public static int DRAWABLE_7F0801F8 = 2131231224;
    public static int DRAWABLE_7F080257 = 2131231319;
    public static int DRAWABLE_7F0802DA = 2131231450;
    public static int DRAWABLE_7F080321 = 2131231521;
    public static int DRAWABLE_7F08036A = 2131231594;
    public static int DRAWABLE_7F08007F = 2131230847;
    public static int DRAWABLE_7F0800BE = 2131230910;
    public static int DRAWABLE_7F080105 = 2131230981;
    public static int DRAWABLE_7F08015D = 2131231069;
    public static int DRAWABLE_7F080193 = 2131231123;
    public static int DRAWABLE_7F0801F9 = 2131231225;
    public static int DRAWABLE_7F080258 = 2131231320;
    public static int DRAWABLE_7F0802DB = 2131231451;
    public static int DRAWABLE_7F080322 = 2131231522;
    public static int DRAWABLE_7F08036B = 2131231595;
    public static int DRAWABLE_7F080080 = 2131230848;
    public static int DRAWABLE_7F0800BF = 2131230911;
    public static int DRAWABLE_7F080106 = 2131230982;
    public static int DRAWABLE_7F08015E = 2131231070;
    public static int DRAWABLE_7F080194 = 2131231124;
    public static int DRAWABLE_7F0801FA = 2131231226;
    public static int DRAWABLE_7F080259 = 2131231321;
    public static int DRAWABLE_7F0802EC = 2131231468;
    public static int DRAWABLE_7F080323 = 2131231523;
    public static int DRAWABLE_7F08036C = 2131231596;
    public static int DRAWABLE_7F080081 = 2131230849;
    public static int DRAWABLE_7F0800C0 = 2131230912;
    public static int DRAWABLE_7F080107 = 2131230983;
    public static int DRAWABLE_7F08015F = 2131231071;
    public static int DRAWABLE_7F080195 = 2131231125;
    public static int DRAWABLE_7F0801FC = 2131231228;
    public static int DRAWABLE_7F08025A = 2131231322;
    public static int DRAWABLE_7F0802ED = 2131231469;
    public static int DRAWABLE_7F080324 = 2131231524;
    public static int DRAWABLE_7F08036D = 2131231597;
    public static int DRAWABLE_7F080082 = 2131230850;
    public static int DRAWABLE_7F0800C1 = 2131230913;
    public static int DRAWABLE_7F080108 = 2131230984;
    public static int DRAWABLE_7F080160 = 2131231072;
    public static int DRAWABLE_7F080197 = 2131231127;
    public static int DRAWABLE_7F0801FD = 2131231229;
    public static int DRAWABLE_7F08025B = 2131231323;
    public static int DRAWABLE_7F0802EF = 2131231471;
    public static int DRAWABLE_7F080325 = 2131231525;
    public static int DRAWABLE_7F080370 = 2131231600;
    /**
     * 0x7F080008 is the lowest entry in this table: 2131230720 + 8 = 2131230728. Every value here
     * lies between that and 0x7F080390.
     */
    public static int DRAWABLE_7F080008 = 2131230728;
    public static int DRAWABLE_7F080083 = 2131230851;
    public static int DRAWABLE_7F0800C2 = 2131230914;
    public static int DRAWABLE_7F080109 = 2131230985;
    public static int DRAWABLE_7F080161 = 2131231073;
    public static int DRAWABLE_7F080198 = 2131231128;
    public static int DRAWABLE_7F0801FE = 2131231230;
    public static int DRAWABLE_7F08025C = 2131231324;
    public static int DRAWABLE_7F0802F0 = 2131231472;
    public static int DRAWABLE_7F080326 = 2131231526;
    public static int DRAWABLE_7F080371 = 2131231601;
    /**
     * 0x3E = 62, so 0x7F08003E = 2131230782. These low entries begin an extra column, so the rows
     * from here on hold eleven fields.
     */
    public static int DRAWABLE_7F08003E = 2131230782;
    public static int DRAWABLE_7F080084 = 2131230852;
    public static int DRAWABLE_7F0800C3 = 2131230915;
    public static int DRAWABLE_7F08010A = 2131230986;
    public static int DRAWABLE_7F080162 = 2131231074;
    public static int DRAWABLE_7F080199 = 2131231129;
    public static int DRAWABLE_7F080201 = 2131231233;
    public static int DRAWABLE_7F08025D = 2131231325;
    public static int DRAWABLE_7F0802F1 = 2131231473;
    public static int DRAWABLE_7F080327 = 2131231527;
    public static int DRAWABLE_7F080372 = 2131231602;
    public static int DRAWABLE_7F08003F = 2131230783;
    public static int DRAWABLE_7F080085 = 2131230853;
    public static int DRAWABLE_7F0800C4 = 2131230916;
    public static int DRAWABLE_7F08010B = 2131230987;
    public static int DRAWABLE_7F080163 = 2131231075;
    public static int DRAWABLE_7F08019A = 2131231130;
    public static int DRAWABLE_7F080205 = 2131231237;
    public static int DRAWABLE_7F08025E = 2131231326;
    public static int DRAWABLE_7F0802F2 = 2131231474;
    public static int DRAWABLE_7F080328 = 2131231528;
    public static int DRAWABLE_7F080377 = 2131231607;
    public static int DRAWABLE_7F080044 = 2131230788;
    public static int DRAWABLE_7F080086 = 2131230854;
    public static int DRAWABLE_7F0800C5 = 2131230917;
    public static int DRAWABLE_7F08010C = 2131230988;
    public static int DRAWABLE_7F080164 = 2131231076;
    public static int DRAWABLE_7F08019B = 2131231131;
    public static int DRAWABLE_7F080208 = 2131231240;
    public static int DRAWABLE_7F08025F = 2131231327;
    public static int DRAWABLE_7F0802F3 = 2131231475;
    public static int DRAWABLE_7F080329 = 2131231529;
    public static int DRAWABLE_7F080378 = 2131231608;
    public static int DRAWABLE_7F080045 = 2131230789;
    public static int DRAWABLE_7F080087 = 2131230855;
    public static int DRAWABLE_7F0800C6 = 2131230918;
    public static int DRAWABLE_7F08010D = 2131230989;
    public static int DRAWABLE_7F080165 = 2131231077;
    public static int DRAWABLE_7F08019C = 2131231132;
    public static int DRAWABLE_7F080209 = 2131231241;
    public static int DRAWABLE_7F080260 = 2131231328;
    public static int DRAWABLE_7F0802F4 = 2131231476;
    public static int DRAWABLE_7F08032A = 2131231530;
    public static int DRAWABLE_7F08037D = 2131231613;
    /**
     * 0x7F080049 = 2131230720 + 73 = 2131230793.
     */
    public static int DRAWABLE_7F080049 = 2131230793;
    public static int DRAWABLE_7F08008A = 2131230858;
    public static int DRAWABLE_7F0800C7 = 2131230919;
    public static int DRAWABLE_7F08010E = 2131230990;
    public static int DRAWABLE_7F080167 = 2131231079;
    public static int DRAWABLE_7F08019F = 2131231135;
    public static int DRAWABLE_7F08020B = 2131231243;
    public static int DRAWABLE_7F080263 = 2131231331;
    public static int DRAWABLE_7F0802F5 = 2131231477;
    public static int DRAWABLE_7F08032B = 2131231531;
    public static int DRAWABLE_7F08037E = 2131231614;
    public static int DRAWABLE_7F08004A = 2131230794;
    public static int DRAWABLE_7F08008B = 2131230859;
    public static int DRAWABLE_7F0800C8 = 2131230920;
    public static int DRAWABLE_7F08010F = 2131230991;
    public static int DRAWABLE_7F080168 = 2131231080;
    public static int DRAWABLE_7F0801A1 = 2131231137;
    public static int DRAWABLE_7F08020D = 2131231245;
    public static int DRAWABLE_7F080264 = 2131231332;
    public static int DRAWABLE_7F0802F6 = 2131231478;
    public static int DRAWABLE_7F08032C = 2131231532;
    public static int DRAWABLE_7F08037F = 2131231615;
    public static int DRAWABLE_7F08004D = 2131230797;
    public static int DRAWABLE_7F08008E = 2131230862;
    public static int DRAWABLE_7F0800C9 = 2131230921;
    public static int DRAWABLE_7F080111 = 2131230993;
    public static int DRAWABLE_7F080169 = 2131231081;
    public static int DRAWABLE_7F0801A2 = 2131231138;
    public static int DRAWABLE_7F080212 = 2131231250;
    public static int DRAWABLE_7F080265 = 2131231333;
    public static int DRAWABLE_7F0802F7 = 2131231479;
    public static int DRAWABLE_7F08032D = 2131231533;
    /**
     * 0x380 = 896, so 0x7F080380 = 2131231616.
     */
    public static int DRAWABLE_7F080380 = 2131231616;
    public static int DRAWABLE_7F08004E = 2131230798;
    public static int DRAWABLE_7F08008F = 2131230863;
    public static int DRAWABLE_7F0800CA = 2131230922;
    public static int DRAWABLE_7F080112 = 2131230994;
    public static int DRAWABLE_7F08016A = 2131231082;
    public static int DRAWABLE_7F0801A3 = 2131231139;
    public static int DRAWABLE_7F080218 = 2131231256;
    public static int DRAWABLE_7F080268 = 2131231336;
    public static int DRAWABLE_7F0802F8 = 2131231480;
    public static int DRAWABLE_7F080334 = 2131231540;
    public static int DRAWABLE_7F080381 = 2131231617;
    public static int DRAWABLE_7F08004F = 2131230799;
    public static int DRAWABLE_7F080090 = 2131230864;
    public static int DRAWABLE_7F0800CB = 2131230923;
    public static int DRAWABLE_7F080116 = 2131230998;
    public static int DRAWABLE_7F08016B = 2131231083;
    public static int DRAWABLE_7F0801AA = 2131231146;
    public static int DRAWABLE_7F08021A = 2131231258;
    public static int DRAWABLE_7F08026A = 2131231338;
    public static int DRAWABLE_7F0802F9 = 2131231481;
    public static int DRAWABLE_7F080336 = 2131231542;
    public static int DRAWABLE_7F080382 = 2131231618;
    public static int DRAWABLE_7F080058 = 2131230808;
    public static int DRAWABLE_7F080091 = 2131230865;
    public static int DRAWABLE_7F0800CC = 2131230924;
    public static int DRAWABLE_7F08011D = 2131231005;
    public static int DRAWABLE_7F08016C = 2131231084;
    public static int DRAWABLE_7F0801B2 = 2131231154;
    public static int DRAWABLE_7F08021B = 2131231259;
    public static int DRAWABLE_7F08026C = 2131231340;
    public static int DRAWABLE_7F0802FA = 2131231482;
    public static int DRAWABLE_7F080340 = 2131231552;
    public static int DRAWABLE_7F080383 = 2131231619;
    public static int DRAWABLE_7F080059 = 2131230809;
    public static int DRAWABLE_7F080092 = 2131230866;
    public static int DRAWABLE_7F0800CD = 2131230925;
    public static int DRAWABLE_7F080129 = 2131231017;
    public static int DRAWABLE_7F08016D = 2131231085;
    public static int DRAWABLE_7F0801BA = 2131231162;
    public static int DRAWABLE_7F08021D = 2131231261;
    public static int DRAWABLE_7F08026D = 2131231341;
    public static int DRAWABLE_7F0802FB = 2131231483;
    public static int DRAWABLE_7F080341 = 2131231553;
    /**
     * 0x38A = 906, so 0x7F08038A = 2131231626.
     */
    public static int DRAWABLE_7F08038A = 2131231626;
    public static int DRAWABLE_7F08005A = 2131230810;
    public static int DRAWABLE_7F080093 = 2131230867;
    public static int DRAWABLE_7F0800CE = 2131230926;
    public static int DRAWABLE_7F08012A = 2131231018;
    public static int DRAWABLE_7F08016E = 2131231086;
    public static int DRAWABLE_7F0801BD = 2131231165;
    public static int DRAWABLE_7F08021E = 2131231262;
    public static int DRAWABLE_7F08026F = 2131231343;
    public static int DRAWABLE_7F0802FC = 2131231484;
    public static int DRAWABLE_7F080343 = 2131231555;
    public static int DRAWABLE_7F08038E = 2131231630;
    public static int DRAWABLE_7F08005B = 2131230811;
    public static int DRAWABLE_7F080094 = 2131230868;
    public static int DRAWABLE_7F0800CF = 2131230927;
    public static int DRAWABLE_7F08012B = 2131231019;
    public static int DRAWABLE_7F08016F = 2131231087;
    public static int DRAWABLE_7F0801BF = 2131231167;
    public static int DRAWABLE_7F08021F = 2131231263;
    public static int DRAWABLE_7F080270 = 2131231344;
    public static int DRAWABLE_7F0802FD = 2131231485;
    public static int DRAWABLE_7F080344 = 2131231556;
    /**
     * 0x7F080390 is the highest entry here: 0x390 = 912, giving 2131231632. Every drawable value
     * therefore fits between 2131230728 and 2131231632.
     */
    public static int DRAWABLE_7F080390 = 2131231632;
    public static int DRAWABLE_7F08005C = 2131230812;
    public static int DRAWABLE_7F080095 = 2131230869;
    public static int DRAWABLE_7F0800D0 = 2131230928;
    public static int DRAWABLE_7F08012C = 2131231020;
    public static int DRAWABLE_7F080170 = 2131231088;
    public static int DRAWABLE_7F0801C0 = 2131231168;
    public static int DRAWABLE_7F080221 = 2131231265;
    public static int DRAWABLE_7F08027B = 2131231355;
    public static int DRAWABLE_7F0802FE = 2131231486;
    /**
     * From here the rows hold ten fields again. 0x345 = 837, so 0x7F080345 = 2131231557.
     */
    public static int DRAWABLE_7F080345 = 2131231557;
    public static int DRAWABLE_7F08005D = 2131230813;
    public static int DRAWABLE_7F080096 = 2131230870;
    public static int DRAWABLE_7F0800D1 = 2131230929;
    public static int DRAWABLE_7F08012D = 2131231021;
    public static int DRAWABLE_7F080171 = 2131231089;
    public static int DRAWABLE_7F0801C1 = 2131231169;
    public static int DRAWABLE_7F080222 = 2131231266;
    public static int DRAWABLE_7F08027E = 2131231358;
    public static int DRAWABLE_7F0802FF = 2131231487;
    public static int DRAWABLE_7F080346 = 2131231558;
    public static int DRAWABLE_7F08005E = 2131230814;
    public static int DRAWABLE_7F080097 = 2131230871;
    public static int DRAWABLE_7F0800D2 = 2131230930;
    public static int DRAWABLE_7F08012E = 2131231022;
    public static int DRAWABLE_7F080172 = 2131231090;
    public static int DRAWABLE_7F0801C3 = 2131231171;
    public static int DRAWABLE_7F080223 = 2131231267;
    public static int DRAWABLE_7F080280 = 2131231360;
    public static int DRAWABLE_7F080300 = 2131231488;
    public static int DRAWABLE_7F080347 = 2131231559;
    public static int DRAWABLE_7F08005F = 2131230815;
    public static int DRAWABLE_7F080098 = 2131230872;
    public static int DRAWABLE_7F0800D4 = 2131230932;
    public static int DRAWABLE_7F08012F = 2131231023;
    public static int DRAWABLE_7F080173 = 2131231091;
    public static int DRAWABLE_7F0801C5 = 2131231173;
    public static int DRAWABLE_7F080224 = 2131231268;
    public static int DRAWABLE_7F080281 = 2131231361;
    public static int DRAWABLE_7F080301 = 2131231489;
    public static int DRAWABLE_7F080348 = 2131231560;
    public static int DRAWABLE_7F080060 = 2131230816;
    public static int DRAWABLE_7F080099 = 2131230873;
    public static int DRAWABLE_7F0800D5 = 2131230933;
    public static int DRAWABLE_7F080132 = 2131231026;
    public static int DRAWABLE_7F080174 = 2131231092;
    public static int DRAWABLE_7F0801C6 = 2131231174;
    public static int DRAWABLE_7F080225 = 2131231269;
    public static int DRAWABLE_7F080282 = 2131231362;
    public static int DRAWABLE_7F080302 = 2131231490;
    public static int DRAWABLE_7F080349 = 2131231561;
    public static int DRAWABLE_7F080061 = 2131230817;
    public static int DRAWABLE_7F08009A = 2131230874;
    public static int DRAWABLE_7F0800D6 = 2131230934;
    public static int DRAWABLE_7F080135 = 2131231029;
    public static int DRAWABLE_7F080175 = 2131231093;
    public static int DRAWABLE_7F0801CA = 2131231178;
    public static int DRAWABLE_7F080228 = 2131231272;
    public static int DRAWABLE_7F080285 = 2131231365;
    public static int DRAWABLE_7F080303 = 2131231491;
    public static int DRAWABLE_7F08034A = 2131231562;
    public static int DRAWABLE_7F080062 = 2131230818;
    public static int DRAWABLE_7F08009B = 2131230875;
    public static int DRAWABLE_7F0800D7 = 2131230935;
    public static int DRAWABLE_7F080136 = 2131231030;
    public static int DRAWABLE_7F080177 = 2131231095;
    public static int DRAWABLE_7F0801CB = 2131231179;
    public static int DRAWABLE_7F08022A = 2131231274;
    public static int DRAWABLE_7F080287 = 2131231367;
    public static int DRAWABLE_7F080304 = 2131231492;
    public static int DRAWABLE_7F08034B = 2131231563;
    public static int DRAWABLE_7F080063 = 2131230819;
    public static int DRAWABLE_7F08009C = 2131230876;
    public static int DRAWABLE_7F0800D8 = 2131230936;
    public static int DRAWABLE_7F080139 = 2131231033;
    public static int DRAWABLE_7F080178 = 2131231096;
    public static int DRAWABLE_7F0801CE = 2131231182;
    public static int DRAWABLE_7F08022C = 2131231276;
    public static int DRAWABLE_7F080288 = 2131231368;
    public static int DRAWABLE_7F080305 = 2131231493;
    public static int DRAWABLE_7F08034C = 2131231564;
    public static int DRAWABLE_7F080064 = 2131230820;
    public static int DRAWABLE_7F08009D = 2131230877;
    public static int DRAWABLE_7F0800D9 = 2131230937;
    public static int DRAWABLE_7F08013A = 2131231034;
    public static int DRAWABLE_7F080179 = 2131231097;
    public static int DRAWABLE_7F0801DB = 2131231195;
    public static int DRAWABLE_7F08022D = 2131231277;
    public static int DRAWABLE_7F08028A = 2131231370;
    public static int DRAWABLE_7F080306 = 2131231494;
    public static int DRAWABLE_7F08034D = 2131231565;
    public static int DRAWABLE_7F080065 = 2131230821;
    public static int DRAWABLE_7F08009E = 2131230878;
    public static int DRAWABLE_7F0800DA = 2131230938;
    public static int DRAWABLE_7F08013B = 2131231035;
    public static int DRAWABLE_7F08017A = 2131231098;
    public static int DRAWABLE_7F0801DC = 2131231196;
    public static int DRAWABLE_7F08022F = 2131231279;
    public static int DRAWABLE_7F080290 = 2131231376;
    public static int DRAWABLE_7F080307 = 2131231495;
    public static int DRAWABLE_7F08034E = 2131231566;
    public static int DRAWABLE_7F080066 = 2131230822;
    public static int DRAWABLE_7F08009F = 2131230879;
    public static int DRAWABLE_7F0800DB = 2131230939;
    public static int DRAWABLE_7F08013C = 2131231036;
    public static int DRAWABLE_7F08017B = 2131231099;
    public static int DRAWABLE_7F0801DE = 2131231198;
    public static int DRAWABLE_7F080231 = 2131231281;
    public static int DRAWABLE_7F080296 = 2131231382;
    public static int DRAWABLE_7F080308 = 2131231496;
    public static int DRAWABLE_7F08034F = 2131231567;
    public static int DRAWABLE_7F080067 = 2131230823;
    public static int DRAWABLE_7F0800A0 = 2131230880;
    public static int DRAWABLE_7F0800DC = 2131230940;
    public static int DRAWABLE_7F080141 = 2131231041;
    public static int DRAWABLE_7F08017C = 2131231100;
    public static int DRAWABLE_7F0801DF = 2131231199;
    public static int DRAWABLE_7F080233 = 2131231283;
    public static int DRAWABLE_7F080297 = 2131231383;
    public static int DRAWABLE_7F080309 = 2131231497;
    /**
     * 0x350 = 848, so 0x7F080350 = 2131231568.
     */
    public static int DRAWABLE_7F080350 = 2131231568;
}
