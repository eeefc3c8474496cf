/*
 * Applies one step of a fixed bitwise boolean network to the int fields of a shared qo0 object,
 * replacing dozens of them in place. The constructor only keeps the qo0 reference. The single
 * method a copies current field values into locals, combines them with AND, OR, XOR and NOT, and
 * writes the results back to the same object. Because every operator is bitwise on 32-bit ints,
 * each of the 32 bit positions is computed independently, with no carries or overflow. Each call
 * starts from the fields the previous call left, so results depend on how many times, and in what
 * order, calls are made.
 */
package com.google.android.gms.internal.ads;

import java.util.Objects;

/**
 * Holds nothing besides the qo0 reference, so two instances built on the same qo0 advance the same
 * fields.
 */
final class oo0 implements do0 {
    /**
     * State object that is mutated in place and never copied, so every write made by one call
     * becomes input to the next call and is seen by any other code holding the same reference.
     */
    final qo0 a;

    oo0(qo0 state, byte[] data) {
        // A null state fails here with NullPointerException, so the method can dereference the
        // field without checking it.
        Objects.requireNonNull(state);
        a = state;
    }

    // Rewrites the state words through a fixed boolean circuit; the byte arrays are not read.
    @Override
    public final void a(byte[] input, byte[] output) {
        // Wherever the old value of a field is needed, it is read, often into a local, before that
        // field is written. Moving a write earlier would feed new values into terms that expect
        // the old ones and change every later result.
        qo0 state = this.a;
        int k1 = state.k1;
        int n2 = state.n2;
        int u2 = state.u2;
        // Java gives & higher precedence than ^, and ^ higher than |, so this is (k1 & n2) ^ u2.
        // Every unparenthesised mix below follows the same rule.
        int term0 = k1 & n2 ^ u2;
        int term1 = state.F2 ^ n2;
        int term2 = state.B1;
        // ~F0 & B1 keeps the B1 bits where F0 is 0, then XORs in H0. For example, F0=0b0110,
        // B1=0b1010 and H0=0 give 0b1000.
        int term3 = ~state.F0 & term2 ^ state.H0;
        int term4 = ~term2;
        int s = state.s;
        int term5 = s & term4;
        int u = state.u;
        int term6 = u & term5;
        int term7 = state.U0 & term2 ^ state.Z1;
        int a0 = state.a0;
        int term8 = term4 & u;
        int term9 = ~state.G0 & term2;
        // The new r is the old r XORed with a mix of k2, masked G0 and the U0/Z1 term. The same
        // read-combine-write pattern, where a field is XORed into its own replacement, recurs for
        // f, J, t, p, L, h2, E, d0, i, Z, R0, q, s, e, r2, a0, g, w, H and others.
        int term10 = state.k2 ^ term9 ^ ~term7 & a0 ^ state.r;
        state.r = term10;
        int p2 = state.p2;
        int term11 = ~term10;
        // U0 is p2 & ~r, and ~U0 & p2 reduces to p2 & r, so the two fields split p2 by the new r.
        // With p2=0b1100 and r=0b1010, U0=0b0100 and G0=0b1000.
        state.G0 = ~(state.U0 = p2 & term11) & p2;
        state.k2 = term10 ^ p2;
        // l1 takes the r bits outside p2, so n ends up equal to r | p2. For example, r=0b1010 and
        // p2=0b1100 give l1=0b0010 and n=0b1110.
        state.n = (state.l1 = term10 & ~p2) | p2;
        int term12 = state.D ^ term8;
        int e = state.e;
        int term13 = ~e;
        int term14 = state.A1 ^ term12 & term13;
        int m = state.m;
        int term15 = m & ~term14;
        int term16 = term2 & ~s;
        int term17 = s ^ u & term16;
        int term18 = state.S0;
        int term19 = m & ~(term18 ^ (s ^ u & term2 | e));
        int term20 = ~state.Y1 & term2;
        int term21 = ~(state.j0 ^ term20) & a0 ^ term3 ^ state.f;
        state.f = term21;
        int v = state.v;
        int term22 = state.I1;
        int term23 = term22 & (term21 ^ v);
        int term24 = term22 & term21;
        int term25 = term2 & s;
        int term26 = ~term25;
        int term27 = term18 ^ u & term26 & term13;
        int term28 = term2 & term26;
        int term29 = u & ~term28;
        int term30 = term16 ^ term6;
        int term31 = term5 ^ term29 ^ term30 & term13 ^ term19;
        int term32 = state.K1;
        int term33 = term17 ^ ~term29 & e ^ term15;
        int term34 = term33 & term32;
        int term35 = term28 ^ term8;
        int f2 = state.f2;
        int term36 = term17 ^ (e | term35) ^ m & (term6 ^ (e | term25));
        // f2 is replaced here and term37 keeps the new value for the later combinations with g2.
        // The old f2 was already captured in the local f2.
        int term37 = state.f2 = term36 ^ term32 & ~term31 ^ f2;
        // The local j1 keeps the old j1 for this term and for the X0/z/R terms further down. The
        // field itself is overwritten only at the end of the method.
        int j1 = state.j1;
        int term38 = term36 ^ term31 & ~term32 ^ j1;
        state.z0 = term38;
        int term39 = term27 ^ m & (~term35 & e ^ term30);
        int term40 = state.X;
        // S0 was read into term18 above, so the earlier terms use the old S0 and everything from
        // here on uses the new one held in term41.
        int term41 = state.S0 = term39 ^ (term33 | term32) ^ term40;
        int q1 = state.q1;
        int x0 = state.x0;
        int term42 = x0 ^ term41 & ~q1;
        int t0 = state.t0;
        int term43 = ~term41;
        int term44 = state.d2 ^ t0 & term43;
        int term45 = state.P;
        int term46 = ~term45;
        int term47 = term45 | t0 ^ (term41 | n2);
        int a1 = state.a1;
        int term48 = term1 ^ a1 & term41;
        int term49 = term41 | state.W;
        int term50 = state.h ^ term49;
        int term51 = state.m0 ^ term50 & term46;
        int term52 = state.M0 & term43 ^ term1;
        int term53 = (term41 | state.o0) ^ u2;
        int term54 = n2 ^ term41 & ~state.W1 ^ state.m1;
        int term55 = term45 | state.E2 ^ q1 & term43;
        int term56 = a1 ^ (term41 | state.A2);
        int term57 = term45 | x0 ^ state.v1 & term43;
        int term58 = (term41 | state.x1) ^ term0;
        int term59 = term45 | (term41 | term1) ^ state.e2;
        // J is rebuilt from its own old value and the S0-side terms; term60 then carries the new J
        // through the B/k1 block and the r2 block.
        int term60 = state.J ^ (term39 ^ term34);
        state.J = term60;
        int term61 = state.B;
        int term62 = term61 & term60;
        int term63 = term61 & ~term62;
        int term64 = term60 ^ term61;
        int term65 = term64 | k1;
        int term66 = term60 | term61;
        int term67 = ~term61;
        // The old x1 and a1 were already read, through state.x1 in term58 and through the local
        // a1. Overwriting them here leaves the terms above unchanged.
        state.x1 = term66 ^ (k1 | term62);
        state.a1 = term62;
        int term68 = ~term60 & term61;
        int y1 = state.y1;
        int term69 = y1 ^ (term40 | y1);
        int term70 = state.f0 & term69;
        int term71 = state.d1 ^ term70 ^ state.p0;
        int term72 = term69 ^ state.D0;
        int term73 = state.u0 & term72 ^ state.n1;
        int term74 = state.H;
        int term75 = term71 ^ ~term73 & term74 ^ state.o;
        int i0 = state.i0;
        int term76 = term75 | i0;
        int w = state.w;
        int term77 = w & term75;
        int term78 = term76 | w;
        int term79 = state.X0;
        int term80 = ~state.z;
        int term81 = j1 & (state.g0 ^ term79 & term80);
        int term82 = state.I0 = state.R1 ^ term81 ^ state.I0;
        int term83 = state.W0;
        int term84 = ~term82;
        int b = state.b;
        int term85 = b ^ term83 & term84;
        int s0 = state.s0;
        int y = state.y;
        int term86 = y & ~(term85 ^ s0 & term85);
        int term87 = s0 | term85;
        int term88 = term82 | term83;
        int term89 = state.L0;
        int term90 = state.G;
        int term91 = y & (term90 ^ (term89 ^ term88 | s0));
        int term92 = b ^ (term82 | term90);
        int term93 = s0 & term92;
        int term94 = term90 & term84;
        int term95 = ~s0;
        int term96 = state.N0;
        int term97 = term96 ^ term88 ^ (term92 | s0);
        int y2 = state.y2;
        int term98 = y2 | term97 ^ y & term97;
        int term99 = y & (b ^ term96 & term84 ^ term94 & term95);
        int term100 = s0 & ~term88;
        int term101 = s0 & term88;
        int term102 = state.e1 & term84;
        int term103 = y & ~term102;
        int term104 = y & ~(term102 ^ state.C1);
        int term105 = y & (term90 ^ term94 ^ term87);
        int term106 = b ^ term94;
        int term107 = term82 | state.Q;
        int term108 = b ^ term107;
        int term109 = ~y2;
        int term110 = term90 ^ b & term84 ^ s0;
        int term111 = term90 ^ term107;
        int t = state.t;
        int term112 = term66 & term67;
        // A parenthesised group ORed with y2 contributes a 1 at every bit where y2 is set before
        // the XOR with the old t, so those bits of the group's own value have no effect there.
        int term113 = term85 ^ term100 ^ y & (term111 ^ term101) ^ (term102 ^ term88 & term95 ^ term91 | y2) ^ t;
        state.t = term113;
        int term114 = term60 & term67;
        int term115 = ~term113;
        int term116 = term62 & term115;
        int term117 = ~k1;
        int term118 = term113 | term112;
        // This field and the ones below are functions only of the new J, B, k1 and the new t. Each
        // of them that this method reads was read above, so earlier terms used the old values.
        state.d1 = term114 ^ term118 ^ (term62 ^ term116) & term117;
        int term119 = term106 & term95;
        int term120 = term60 ^ term118;
        int term121 = term61 ^ term64 & term115;
        int term122 = k1 | term114 ^ (term113 | term62);
        int term123 = (term108 ^ term87 ^ term104) & term109;
        state.f0 = term121 ^ (k1 | term63 ^ term116);
        int term124 = term114 & term115;
        state.e2 = term121 ^ (term60 ^ term124) & term117;
        int term125 = term60 & term115;
        // term60 ^ (term60 & ~t) reduces to term60 & t, keeping the J bits where the new t is also
        // set. For example, J=0b1100 and t=0b1010 give 0b1000.
        state.o1 = term60 ^ term125;
        int term126 = term113 | term60;
        int term127 = term66 ^ term126;
        state.d2 = term66 ^ k1 & term127;
        state.z2 = (term66 ^ (term113 | term66)) & term117;
        int term128 = term68 ^ term124;
        state.o0 = term127 ^ (k1 | term128);
        state.n2 = term120 ^ term128 & term117;
        // Where J&B and t agree, the bit comes from k1 XORed with J&B; where they differ, the bit
        // is J&B unchanged.
        state.W0 = ~(term62 ^ term113) & k1 ^ term62;
        int term129 = (term113 | term61) ^ term60;
        state.X0 = term129 ^ k1;
        state.Z1 = k1 & term129;
        state.M0 = term112 ^ term126 ^ term65;
        state.N0 = term125 ^ term122;
        state.x0 = term61 ^ term125 ^ k1;
        // p is assigned and term130 carries it. h then becomes N ^ p, and both feed the later
        // N/x/R0 terms.
        int term130 = state.p = term111 ^ term93 ^ term103 ^ term98 ^ state.p;
        int term131 = state.N;
        int term132 = state.h = term131 ^ term130;
        int term133 = ~term131;
        int term134 = term130 & term131;
        int x = state.x;
        int term135 = ~x;
        int term136 = term111 ^ term119 ^ term99 ^ term123 ^ state.L;
        state.L = term136;
        int term137 = term136 ^ term21;
        int term138 = term136 & term21;
        int term139 = term21 & ~term138;
        int term140 = term137 ^ (v | term139) ^ term24;
        int term141 = ~v;
        int term142 = term21 ^ (v | term138);
        int term143 = ~term136;
        int term144 = term21 & term143 & term141;
        int term145 = term144 ^ term23;
        int term146 = term22 & ~(term137 ^ term144);
        int term147 = term22 & (term136 ^ term144);
        int term148 = term22 & (term138 ^ (v | term136));
        int term149 = v ^ term148;
        int term150 = term21 | term136;
        int term151 = ~term21;
        int term152 = term150 ^ (v | term150 & term151) ^ term23;
        int term153 = term22 & ~(term139 ^ term136 & term151 & term141);
        // h2 is the b/G/L0 family combined with its old value. The group ORed with y2 again forces
        // the bits where y2 is set.
        int term154 = state.h2 = term110 ^ term86 ^ (b ^ (term82 | term89) ^ state.O1 ^ term105 | y2) ^ state.h2;
        // g0 and R1 split h2 by the new r: g0 holds the bits where r is 1 and R1 those where r is
        // 0. So g0 | R1 equals h2, and g0 & R1 is zero.
        state.g0 = term154 & term10;
        state.R1 = term154 & term11;
        int term155 = state.R & term80;
        int term156 = state.G2 ^ term155 | j1;
        // The old h1 is consumed here; h1 itself is replaced later from the N/R0 terms, so this
        // must run first.
        int term157 = state.E = state.h1 ^ term156 ^ state.E;
        int k0 = state.k0;
        int term158 = k0 | term157;
        int term159 = ~k0;
        int term160 = state.M;
        int term161 = term157 & term159;
        int c0 = state.c0;
        int term162 = c0 & ~(term160 ^ term161);
        int term163 = term75 | term157;
        int term164 = i0 & term157;
        int term165 = ~term75;
        int term166 = i0 ^ term157;
        int term167 = w & (term166 ^ term76);
        int term168 = term75 | term166;
        int term169 = term157 | term160;
        int term170 = k0 | term169;
        state.T1 = c0 & term161;
        int term171 = ~term157;
        int term172 = term160 & term171;
        state.s2 = term172 & term159;
        int term173 = c0 & term172;
        int term174 = state.A2 = c0 & (term172 ^ term161);
        int term175 = state.i1 = term157 ^ term160;
        int term176 = state.o2 = k0 | term175;
        int term177 = state.U;
        // By precedence this is U | (i1 & k0), since i1 ^ (i1 & ~k0) keeps only the i1 bits where
        // k0 is set. For example, i1=0b0110 and k0=0b0011 give 0b0010 before the OR with U.
        state.a2 = term177 | term175 ^ term175 & term159;
        state.e0 = k0 ^ term176 & ~c0;
        int term178 = term175 ^ k0;
        int term179 = term177 | term169 ^ c0 & ~term178;
        int term180 = ~term177;
        int term181 = term178 ^ state.B0;
        int term182 = term160 ^ term176;
        int term183 = term157 ^ state.C;
        int term184 = term157 | i0;
        int term185 = term184 ^ term75;
        int term186 = term75 | term184;
        int term187 = term157 & ~i0;
        int term188 = w & ~(term187 ^ term168);
        int term189 = term187 ^ term187 & term165 ^ term77;
        int term190 = w & (term187 ^ term76);
        int term191 = term157 & ~term187;
        int term192 = w & ~term191;
        int term193 = term164 & term165 ^ w & term191;
        int term194 = term160 | term193;
        int term195 = ~term160;
        int g = state.g;
        int term196 = term142 ^ term153;
        int term197 = term136 ^ term138 & term141 ^ term148;
        int term198 = term142 ^ term147;
        int term199 = term139 ^ term136 & term141 ^ term146;
        int term200 = term58 ^ term59;
        int term201 = term191 ^ term75;
        int term202 = g & ~(term189 ^ (term166 ^ (term75 | term187) ^ w & term201) & term195);
        int term203 = i0 & term171;
        int term204 = w & ~term203;
        int term205 = term203 & term165;
        int term206 = term166 ^ term205;
        // The new H mixes the E/i0/w terms with the old H held in term74; term207 then acts as a
        // mask for c1, t0 and W.
        int term207 = term206 ^ term167 ^ term194 ^ g & (term78 ^ term193 & term195) ^ term74;
        state.H = term207;
        int term208 = term201 ^ term190;
        // c1 is updated by XOR rather than replaced, so each call flips exactly the c1 bits that
        // the right-hand side sets.
        state.c1 ^= term42 ^ term44 & term46 ^ (term56 ^ term55) & term207;
        int a2 = state.a;
        // The old t0 was read into the local t0 for earlier terms. From here on, term209 holds the
        // new t0 for the i/q block.
        int term209 = state.t0 = term52 ^ term57 ^ ~(term53 ^ term48 & term46) & term207 ^ a2;
        int term210 = term200 ^ term207 & term47 ^ term2;
        state.B1 = term210;
        int term211 = term54 ^ ~term51 & term207 ^ term75;
        state.W = term211;
        int term212 = term203 ^ term76;
        int term213 = (term75 | term203) ^ term192;
        int term214 = g & ~(term163 ^ (term160 | term184 ^ term205 ^ state.V));
        int term215 = state.g2 ^ (term185 ^ term192 ^ (i0 ^ term205 ^ term204) & term195 ^ term214);
        state.g2 = term215;
        // F0 was read at the top for term3, so only later code and the next call see this value.
        int term216 = state.F0 = term196 ^ ~term145 & term215;
        int term217 = term215 & ~term37;
        int term218 = term37 | term217;
        int term219 = state.Y1 = term199 ^ ~term152 & term215;
        int term220 = term215 & term37;
        int term221 = term215 | term37;
        int term222 = term136 & ~term221;
        int term223 = term37 & ~term215;
        int term224 = ~term223;
        int term225 = term37 & term224;
        int term226 = term136 | term225;
        int term227 = term136 & term224;
        int term228 = term215 ^ term37;
        int term229 = state.m0 = term198 ^ term215 & ~term197;
        int term230 = state.A1 = term140 ^ term215 & ~term149;
        int term231 = w | term203;
        int term232 = term157 | term203;
        // d0 combines the E/i0/w terms with its old value. term233 then drives the F, x2 and N
        // terms that rebuild K1, i0, i and P1.
        int term233 = state.d0 = term208 ^ (term160 | term232 ^ term163 ^ term188) ^ term202 ^ state.d0;
        int term234 = state.F;
        int term235 = term233 & ~term234;
        int x2 = state.x2;
        int term236 = x2 & ~(term235 ^ term131);
        int term237 = term154 | x2 & ~(term234 ^ term235 & term133);
        int term238 = term131 | term235;
        int term239 = x2 | term238;
        int term240 = term235 ^ state.J2;
        int term241 = ~x2;
        int term242 = term234 | term235;
        int term243 = state.C2 ^ x2 & term242;
        int term244 = term242 & term133;
        int term245 = term233 | term234;
        int term246 = term131 | term245;
        int term247 = ~term154;
        int q0 = state.q0;
        int term248 = (term187 ^ term186) & term195;
        int term249 = (term245 ^ q0) & x2;
        int term250 = term154 | term238 ^ term249;
        int term251 = term234 & ~term233;
        int term252 = term131 | term251;
        int term253 = term251 & term133;
        int term254 = term233 ^ term253;
        int term255 = term254 ^ state.l2;
        int term256 = term253 ^ state.p1;
        int term257 = ~term38;
        int term258 = term245 ^ term238;
        int term259 = term251 ^ term252;
        int term260 = term154 | term258 ^ term259 & term241;
        int term261 = term234 ^ (term131 | term233 ^ term234);
        int term262 = term233 & term234;
        // The old K1, read earlier into term32, is XORed into its own replacement.
        state.K1 = term255 ^ (term246 ^ x2 & ~(term262 ^ term252)) & term247
                ^ (term38 | term251 ^ term244 ^ term249 ^ (term258 ^ term240 & term241) & term247)
                ^ term32;
        int term263 = term262 ^ state.I2;
        int term264 = term258 ^ x2 & ~term263 ^ (term154 | term254 ^ x2 & ~(term131 | term233))
                ^ (term38 | term259 ^ x2 & (term251 ^ term131) ^ (term259 ^ (term245 ^ term131) & x2) & term247) ^ i0;
        // The old i0 local was used throughout the E/w block above. The new value, term264, is
        // used only by the s/B1 and a0 terms that follow.
        state.i0 = term264;
        int term265 = ~term210;
        int term266 = term264 & term265;
        int term267 = term210 ^ term266;
        int term268 = term262 ^ term253;
        int term269 = state.i;
        int term270 = term206 ^ term231;
        int term271 = (term182 ^ term162) & term180;
        int term272 = term181 ^ term179;
        int term273 = term169 & term159;
        int term274 = term134 & term135;
        // i is its old value XORed with the d0/x2 terms. term275 and t0 then produce the pairwise
        // masks used for q and for the G-selected fields.
        int term275 = term269 ^ (term263 ^ term239 ^ term237 ^ (term38 | term243 ^ (term268 ^ term236) & term247));
        state.i = term275;
        int term276 = ~term209;
        int term277 = term209 | term275;
        int term278 = term275 & term209;
        int term279 = term209 & ~term278;
        int term280 = term275 ^ term209;
        int term281 = term209 & ~term275;
        // P1 is XORed with its old value. The old p1 entered through term256 before p1 is
        // rewritten further down.
        state.P1 = term261 ^ x2 & ~term268 ^ term260 ^ (term256 ^ term250) & term257 ^ state.P1;
        int term282 = term270 ^ term248 ^ g & ~(term213 ^ (w & term232 ^ term212) & term195) ^ state.Z;
        state.Z = term282;
        int term283 = ~term282;
        state.z1 = term60 & term283;
        // Q is z | J, masked to the bits where the new f is 0. The old Q was already consumed in
        // term107.
        state.Q = (term282 | term60) & term151;
        int term284 = term157 & term195;
        int term285 = term284 ^ term273;
        int term286 = c0 & term285;
        int term287 = term284 ^ term170;
        // The new R0 is computed with the local a, which is the old value of field a; field a
        // itself is never written in this method.
        int term288 = term272 ^ a2 & (term287 ^ c0 & ~term285 ^ term271) ^ state.R0;
        state.R0 = term288;
        int term289 = ~term288;
        int term290 = term215 & term289;
        int term291 = term37 ^ term290;
        int term292 = term136 & ~term291;
        int term293 = term136 & term291;
        int term294 = term291 ^ term226;
        int term295 = term228 & term289;
        int term296 = term136 & ~term295;
        int term297 = term221 ^ (term288 | term37);
        int term298 = state.H1;
        int term299 = term298 & (term297 ^ term222);
        int term300 = term130 & term289;
        int term301 = term288 ^ term300 ^ x;
        int term302 = term220 & term289;
        int term303 = term131 | term288;
        int term304 = term130 & ~term303;
        int term305 = term303 ^ term130;
        int term306 = term298 & (term305 ^ term274);
        int term307 = term228 ^ term288;
        int term308 = term298 & (term217 ^ term302 ^ term136 & ~term307);
        int term309 = term288 | term225;
        int term310 = term136 & (term218 ^ term290);
        int term311 = term131 & term289;
        int term312 = term130 & term311;
        int term313 = term130 & ~term311;
        int term314 = term288 | term311;
        int term315 = x & ~term314;
        int term316 = term131 ^ term130 & term314;
        int term317 = term234 & ~(term132 ^ term311 & term135 ^ term298 & term316);
        int term318 = (term301 ^ term298 & ~(term303 ^ term304 ^ term315)) & term234;
        int term319 = term130 & (term131 & term288);
        // c is taken from the new p, N, x and R0 terms. These same terms also rebuild h1, G1, q1,
        // u2, b2, p1, K and G below.
        int term320 = state.c = term305 ^ term311 & x ^ term298 & (term288 ^ term319 ^ x & term314);
        int term321 = term275 & term276;
        int term322 = term298 & ~(term136 & (term37 ^ term295));
        int term323 = state.h1 = term311 ^ term300;
        int term324 = term218 ^ (term288 | term215);
        int term325 = state.T;
        int term326 = ~term325;
        int term327 = term324 ^ term227 ^ term299 | term325;
        int term328 = term223 & term289;
        int term329 = term217 ^ term328;
        int term330 = term131 ^ term288 ^ x;
        int term331 = term234 & ~(term288 ^ term313 ^ x & (term288 ^ term130 & term133) ^ term298 & ~(term303 ^ term319 ^ term315));
        int term332 = term325 | term298 & ~(term220 ^ (term288 | term228) ^ term310);
        // q XORs its old value with f2/g2/L/R0 terms that are masked by ~T, so bits where T is set
        // drop the whole parenthesised group.
        int term333 = term223 ^ (term288 | term217) ^ term293 ^ term308 ^ (term288 ^ term292 ^ term298 & ~(term309 ^ term136 & ~term324)) & term326 ^ state.q;
        state.q = term333;
        int term334 = term277 ^ term333;
        int term335 = term277 ^ (term333 | term275);
        int term336 = term333 | term209;
        int term337 = ~term333;
        int term338 = term275 & term337;
        int term339 = term209 & term337;
        int term340 = term280 ^ term339;
        int term341 = term275 ^ (term333 | term277);
        int term342 = term278 ^ term336;
        int term343 = term280 ^ term338;
        int term344 = term280 ^ term333;
        int term345 = term333 | term280;
        int term346 = term280 & term337;
        int term347 = term275 ^ term346;
        int term348 = term279 ^ term339;
        int term349 = term280 ^ term346;
        int term350 = term278 ^ term339;
        int term351 = term298 & ~((term288 ^ term130 & term288) & term135);
        int term352 = term209 ^ term333;
        // The old y2 was already used through the local y2 in the t and h2 terms, so this write
        // affects only the next call.
        state.y2 = term329 ^ term136 & ~(term225 ^ term302) ^ term298 & ~((term215 ^ term290) & term143) ^ term332 ^ y2;
        int term353 = term288 & term133;
        int term354 = state.G1 = term311 ^ term130 & term353;
        int term355 = term353 & x;
        // The new s (term356) then combines with B1 and i0 to give the N1, b0, V0 and a0-masked
        // fields.
        int term356 = term330 ^ term298 & ~(term316 ^ term355) ^ term317 ^ s;
        state.s = term356;
        int term357 = term356 & term210;
        int term358 = term357 ^ term264;
        int term359 = term264 & term357;
        int term360 = term356 ^ term210;
        int term361 = term360 ^ term264;
        int term362 = ~term356;
        int term363 = term264 & term362;
        int term364 = term210 & term362;
        // term364 ^ (term264 & term364) reduces to term364 & ~term264. For example, term364=0b1100
        // and i0=0b1010 give 0b0100.
        state.N1 = term364 ^ term264 & term364;
        int term365 = term321 ^ term345;
        int term366 = term321 ^ term336;
        int term367 = term264 & ~term364;
        int term368 = term364 ^ term266;
        int term369 = term356 & term265;
        int term370 = term210 | term369;
        int term371 = term264 & term370;
        int term372 = term210 ^ term371;
        int term373 = term264 & ~term369;
        int term374 = term369 ^ term266;
        int term375 = term264 & term356;
        state.b0 = term364;
        int term376 = term307 ^ term296;
        int term377 = term356 | term210;
        state.V0 = term377;
        int term378 = term264 & ~term377;
        int term379 = term210 & ~term357;
        int term380 = term288 & ~term353;
        // Chained assignment evaluates the innermost part first: q1 is set, then u2 = q1 ^
        // term306, then b2 = u2 ^ term331 ^ c0. The old q1 and u2 were read at the top, so only
        // later calls see these values.
        state.b2 = (state.u2 = (state.q1 = term132 ^ x & ~(term380 ^ term312)) ^ term306) ^ term331 ^ c0;
        // p1 is written mid-expression after its old value was consumed in term256, and Y is XORed
        // with its own prior value.
        state.Y = term320 ^ term234 & ~((state.p1 = term354 ^ term355) ^ term298 & (term323 ^ x & ~term380)) ^ state.Y;
        // K is assigned inside the expression, and term381 becomes the new G. Each of the next
        // fourteen fields uses G as a bit selector over combinations of t0, i and q.
        int term381 = (state.K = term132 ^ term288 & term135) ^ term351 ^ term318 ^ term90;
        state.G = term381;
        state.w1 = term335 ^ term350 & term381;
        state.v2 = term352 ^ term381 & term349;
        state.A = term344 ^ term381 & term277;
        state.v1 = term343 ^ term381 & ~term365;
        state.E0 = term347 ^ term381 & ~term348;
        state.L0 = term342 ^ term321 & term381;
        state.k = term281 ^ term381 & ~term340;
        state.X = term341 ^ term381 & ~term277;
        state.D0 = term335 ^ term381 & term340;
        state.u0 = term335 ^ term381 & term281;
        state.B2 = term338 & term381;
        state.V = term381 | term334;
        state.H0 = term278 ^ term381 & ~term366;
        // This reduces to term340 & G, because the XOR cancels the bits where G is 0. For example,
        // term340=0b1110 and G=0b0101 give 0b0100.
        state.V1 = term340 ^ term340 & ~term381;
        int term382 = term169 ^ term161;
        int term383 = term215 ^ term328;
        // The new w is term384; its complement term385 masks y1 here and T0 at the end.
        int term384 = term376 ^ term322 ^ (term383 ^ term298 & (term383 ^ term136)) & term326 ^ w;
        state.w = term384;
        int term385 = ~term384;
        int term386 = (term176 ^ term173) & term180;
        state.y1 = term211 & term385;
        state.R = term211 ^ term384;
        // The new e feeds the fields below through ~e or through ORs, so bits where e is set are
        // cleared in some fields and forced to 1 in others.
        int term387 = term294 ^ term298 & ~(term297 ^ term136 & ~(term221 ^ term217 & term289)) ^ term327 ^ e;
        state.e = term387;
        int term388 = ~term387;
        state.z = term377 & term388;
        state.y0 = term356 ^ (term387 | term379);
        state.C1 = term360 ^ term356 & term388;
        state.I = term356 ^ term360 & term388;
        state.q0 = term360 ^ term210 & term388;
        state.p0 = (term387 | term357) ^ term357;
        state.o = term356 ^ (term387 | term210);
        state.F2 = term360 ^ term364 & term388;
        state.O1 = term387 | term360;
        state.l2 = term360 ^ (term387 | term377);
        state.J0 = term369 ^ term357 & term388;
        // G2 is masked by the old value of field a, so its bits are zero wherever a is zero.
        state.G2 = (term157 ^ term284 & term159 ^ term286 ^ (term177 | term183 ^ c0 & (term284 ^ term161))) & a2;
        int term389 = term157 & term160;
        state.n1 = term389;
        // The new r2 (term390) is the selector for the J/B/Z block that follows: r1, f1, H2, h0,
        // C, e1, s0, a0, W1, X1, D, E2, B0 and g.
        int term390 = ~(term176 ^ c0 & (term175 ^ term389 & term159) ^ (term177 | term287 ^ term174)) & a2 ^ (c0 & ~(term389 ^ term158) ^ term382 ^ term386)
                ^ state.r2;
        state.r2 = term390;
        int term391 = (term390 ^ term62) & term283;
        int term392 = term282 | term390;
        int term393 = ~term390;
        int term394 = term60 & term393;
        int term395 = term61 & term394;
        int term396 = term60 & term390;
        int term397 = ~term396;
        int term398 = term61 & term397;
        int term399 = term61 & term396;
        int term400 = term390 & term397;
        int term401 = term61 & ~term400;
        int term402 = term282 | term400 ^ term398;
        int term403 = term396 ^ term61;
        // By precedence this is f | (term403 ^ (term398 & ~Z)), so r1 is 1 at every bit where the
        // new f is set.
        state.r1 = term21 | term403 ^ term398 & term283;
        int term404 = term377 ^ term367;
        int term405 = term377 ^ term373;
        int term406 = term360 ^ term363;
        int term407 = term60 | term390;
        int term408 = term407 & term393;
        state.f1 = term282 | term408;
        state.H2 = term408 ^ term395 ^ term392;
        int term409 = term282 & ~(term390 ^ term61 & term407);
        int term410 = state.h0 = term407 ^ term62;
        int term411 = term394 ^ term61 & ~term408;
        int term412 = term357 ^ term371;
        int term413 = term370 ^ term363;
        int term414 = term369 ^ term363;
        int term415 = term364 ^ term359;
        int term416 = term364 ^ term367;
        state.C = term403 ^ (term282 | term60 ^ term398) ^ (term410 ^ term402) & term151;
        state.e1 = term61 & term393;
        // s0 switches between the Y1 contribution where r2 is 0 and nothing where r2 is 1, on top
        // of m0 and its own old value.
        state.s0 = term229 ^ term219 & term393 ^ s0;
        // The new a0 (term417) selects, through term417 or ~term417, between s/B1/i0 combinations
        // for the thirteen fields Q1 through Y0.
        int term417 = term230 ^ term216 & term390 ^ a0;
        state.a0 = term417;
        state.Q1 = term374 ^ (term413 | term417);
        int term418 = ~term417;
        state.m1 = term368 ^ term406 & term418;
        state.I2 = term417 & term358;
        state.U1 = (term358 | term417) ^ term404;
        state.K0 = term413 ^ term264 & term418;
        state.q2 = term415 ^ term417;
        state.c2 = term412 & term417;
        state.E1 = term405 ^ term414 & term418;
        state.O = term361 ^ term417 & term416;
        state.C2 = term378 ^ (term267 | term417);
        state.t2 = term416 ^ (term372 | term417);
        state.A0 = term361 ^ term210 & term418;
        state.Y0 = term360 ^ term375 & term418;
        // W1, X1 and D all derive from the new r2 combined with J and B, and D is then reused for
        // E2 and the g term.
        state.W1 = term390 ^ term68;
        state.X1 = term61 & term390;
        int term419 = term60 ^ term390;
        state.D = term419;
        int term420 = term282 | ~term419 & term61 ^ term419;
        int term421 = state.S1;
        state.B0 = (term21 | term399 ^ term420) ^ term411 | term421;
        // E2 is assigned inside the expression as D ^ B, and g then folds in its old value. The
        // new g drives every field set after this.
        int term422 = term409 ^ (state.E2 = term419 ^ term61) ^ (term21 | term407 ^ term420)
                ^ (term391 ^ (term419 ^ term401) ^ (term419 & term282 ^ term411) & term151 | term421) ^ g;
        state.g = term422;
        int term423 = state.T0 = term422 & term385;
        // ~(~g & W) & W simplifies to g & W, so j0 ends equal to J2, which is set a few lines
        // below. For example, g=0b1100 and W=0b1010 give 0b1000 for both.
        int term424 = ~(~term422 & term211) & term211;
        state.j0 = term424;
        // j1 is overwritten last. The old j1 was used through the local throughout, and the next
        // call's first terms read this new value.
        state.j1 = term424 ^ term384;
        state.g1 = term424 | term384;
        int term425 = term422 & term211;
        state.J2 = term425;
        state.M1 = term423 ^ term425;
        int term426 = term384 | term422;
        // g ^ (w | g) keeps only the w bits where g is 0, so C0 is w & ~g. For example, w=0b0110
        // and g=0b0011 give 0b0100.
        state.C0 = term422 ^ term426;
        state.u1 = term211 ^ term426;
        state.F1 = term425 ^ term426;
    }
}
